/*
 * Maps numbered label fields to Android string resource ids, so callers refer to labels by
 * numbered names instead of resource names.
 */
package app.resources2;

public abstract class StringResIds {

    /**
     * The fields are static but not final, so code elsewhere could reassign a label to another
     * resource id at runtime. Declaration order is not numeric: label10 through label14 come right
     * after label1.
     */
    public static int label0 = R.string.app_name;
    public static int label1 = R.string.TextLabelContent;
    public static int label10 = R.string.local_url;
    public static int label11 = R.string.TextLabelPhoto;
    public static int label12 = R.string.TextLabelMovie;
    public static int label13 = R.string.TextCert;
    public static int label14 = R.string.company_web_title;
    public static int label2 = R.string.TextLabelActions;
    public static int label3 = R.string.local_tts_skill_pronounce_state_text;
    public static int label4 = R.string.local_tts_skill_pronounce_state_delay;
    public static int label5 = R.string.local_tts_skill_pronounce_reading_text;
    public static int label6 = R.string.local_tts_skill_pronounce_occurrence;
    public static int label7 = R.string.local_tts_skill_pronounce_reading_delay;
    public static int label8 = R.string.local_tts_skill_button_text_ready;
    public static int label9 = R.string.chat_default_prompt;
}
