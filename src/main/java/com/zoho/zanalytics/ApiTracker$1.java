/*
 * Background task that refreshes which API calls are tracked. It first loads the stored rules into
 * ApiTrackingValidator so matching works from saved data, then fetches the configuration, turns
 * each JSON entry into an ApiToTrack and splits its URL into path and query parameters. Only a
 * non-empty fetched list that differs from the stored one replaces both the stored rules and the
 * active ones. Any failure is logged and leaves the stored rules in effect.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class ApiTracker$1 implements Runnable {
   @Override
   public void run() {
      try {
         ArrayList<ApiToTrack> storedApis = DataWrapper.getApisToTrack();
         // Activating the stored rules before the network call keeps tracking working if the fetch
         // fails or returns nothing.
         ApiTrackingValidator.instance.setTrackers(storedApis);
         String response = ApiEngine.INSTANCE.fetchApiConfig();
         if (response != null) {
            JSONArray configArray = new JSONArray(response);
            ArrayList<ApiToTrack> fetchedApis = new ArrayList<>();

            for(int i = 0; i < configArray.length(); ++i) {
               JSONObject apiJson = configArray.getJSONObject(i);
               ApiToTrack apiToTrack = new ApiToTrack();
               // A missing ID, Name, Type or URL key makes getString throw, which aborts the whole
               // refresh through the outer catch.
               apiToTrack.id = apiJson.getString("ID");
               apiToTrack.name = apiJson.getString("Name");
               apiToTrack.type = apiJson.getString("Type");
               String url = apiJson.getString("URL");

               try {
                  // Splits at the first question mark, e.g. "/v1/items?a=1&b=2" gives url
                  // "/v1/items" and params parsed from "a=1&b=2".
                  if (url.contains("?")) {
                     // Split the URL into its path and its query parameters
                     apiToTrack.url = url.substring(0, url.indexOf("?"));
                     apiToTrack.params = ApiTracker.parseQueryParams(url.substring(url.indexOf("?") + 1));
                  } else {
                     apiToTrack.url = url;
                  }
               } catch (Exception e) {
                  Utils.logException(e);
                  // If parsing fails, the rule keeps the full URL and no parameters instead of
                  // being dropped.
                  apiToTrack.url = url;
               }

               fetchedApis.add(apiToTrack);
            }

            // An empty fetched list never clears the stored rules, and an unchanged list skips the
            // database rewrite.
            if (fetchedApis.size() > 0 && !storedApis.equals(fetchedApis)) {
               DataWrapper.deleteApisToTrack();
               DataWrapper.insertApisToTrack(fetchedApis);
               ApiTrackingValidator.instance.setTrackers(fetchedApis);
            }
         }
      } catch (Exception e) {
         Utils.logException(e);
      }

   }
}
