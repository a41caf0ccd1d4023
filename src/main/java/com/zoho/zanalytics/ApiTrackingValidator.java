/*
 * Holds the active API-tracking rules in three concurrent maps keyed by rule id: compiled regex
 * patterns, exact URLs, and URL-plus-parameter pairs. setTrackers empties all three maps and
 * refills them from a rule list. isTrackedApi tests an id against them. resolveApiId finds the
 * rule id that matches a called URL, checking exact URLs, then patterns, then parameter pairs.
 */
package com.zoho.zanalytics;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

class ApiTrackingValidator extends Validator {
    private ConcurrentHashMap<String, Pattern> patternsById;
    private ConcurrentHashMap<String, Pair<String, HashMap<String, String>>> pairsById;
    private ConcurrentHashMap<String, String> valuesById;
    /**
     * The holder class builds the single shared instance when first read.
     */
    public static final ApiTrackingValidator instance = SingletonHelper.instance;


    ApiTrackingValidator() {
        this.patternsById = new ConcurrentHashMap<>();
        this.valuesById = new ConcurrentHashMap<>();
        this.pairsById = new ConcurrentHashMap<>();
    }


    private static class SingletonHelper {
        private static final ApiTrackingValidator instance = new ApiTrackingValidator();

        private SingletonHelper() {
        }
    }

    /**
     * Clearing first means a rule missing from the new list stops matching; entries with an
     * unrecognised type are skipped. A url that is not a valid regex makes Pattern.compile throw
     * mid-loop, leaving only the rules processed before it.
     */
    void setTrackers(List<ApiToTrack> apiInfo) {
        this.patternsById.clear();
        this.pairsById.clear();
        this.valuesById.clear();
        for (ApiToTrack apiObj : apiInfo) {
            String str = apiObj.type;
            int kind = -1;
            // Type "3" is a URL pattern, "1" an exact URL, "2" a URL with required query parameters
            switch (str) {
                case "1":
                    kind = 1;
                    break;
                case "2":
                    kind = 2;
                    break;
                case "3":
                    kind = 0;
                    break;
                default:
                    break;
            }
            if (kind == 0) {
                this.patternsById.put(apiObj.id, Pattern.compile(apiObj.url));
            } else if (kind == 1) {
                this.valuesById.put(apiObj.id, apiObj.url);
            } else if (kind == 2) {
                this.pairsById.put(apiObj.id, Pair.create(apiObj.url, apiObj.params));
            }
        }
    }

    Boolean isTrackedApi(String apiId) {
        // The id must pass the apiid validation rule and be present in at least one of the three
        // maps.
        return isValid("apiid", apiId) && (this.patternsById.containsKey(apiId) || this.pairsById.containsKey(apiId) || this.valuesById.containsKey(apiId));
    }

    /**
     * Precedence is exact URL, then pattern, then parameter pair; within one map the iteration
     * order is not fixed, so if two rules of the same kind match, which id is returned is not
     * defined.
     */
    String resolveApiId(String api, HashMap<String, String> urlParams) {
        for (Map.Entry<String, String> entry : this.valuesById.entrySet()) {
            if (entry.getValue().equals(api)) {
                return entry.getKey();
            }
        }
        for (Map.Entry<String, Pattern> entry2 : this.patternsById.entrySet()) {
            // matches() requires the whole URL to fit, e.g. "/users/\d+" matches "/users/42" but
            // not "/users/42/x".
            if (entry2.getValue().matcher(api).matches()) {
                return entry2.getKey();
            }
        }
        // Parameter-pair rules are consulted only when the call has parameters; with none, null is
        // returned when no exact or pattern rule matched.
        if (urlParams != null && !urlParams.isEmpty()) {
            for (Map.Entry<String, Pair<String, HashMap<String, String>>> entry3 : this.pairsById.entrySet()) {
                if (entry3.getValue().first.equals(api) && matchesParams(urlParams, entry3.getValue().second)) {
                    return entry3.getKey();
                }
            }
            return null;
        }
        return null;
    }
}
