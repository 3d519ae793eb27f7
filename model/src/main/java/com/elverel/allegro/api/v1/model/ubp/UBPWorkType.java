/*
 * Lists the work types a usage event can name, each with a label that toString returns. Every
 * label here is the constant's name in lower case. A static map, filled once after the constants
 * exist, turns a label back into its constant through valueOfLabel, so a label written out with
 * toString reads back to the same constant.
 */
package com.elverel.allegro.api.v1.model.ubp;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of the available work types.
 */
public enum UBPWorkType {

    // Viz accesses

    VIEW_AN_EMBEDDED_VIEW("view_an_embedded_view"),

    VIEW_AN_EMBEDDED_METRIC("view_an_embedded_metric"),

    RECEIVE_A_VIEW_SUBSCRIPTION("receive_a_view_subscription"),

    RECEIVE_A_VIEW_DATA_ALERT("receive_a_view_data_alert"),

    EXPORT_VIEW_IMAGE("export_view_image"),

    EXPORT_VIEW_DATA("export_view_data"),

    GO_BACK_FORWARD_IN_BROWSER("go_back_forward_in_browser"),

    LOAD_A_NEW_VIEW_ON_SAME_PAGE("load_a_new_view_on_same_page"),

    LOAD_A_NEW_VIEW_ON_NEW_PAGE("load_a_new_view_on_new_page"),

    GENERATE_A_SUBSCRIPTION_NOTIFICATION("generate_a_subscription_notification"),

    GENERATE_A_DATA_ALERT_NOTIFICATION("generate_a_data_alert_notification"),

    SHOW_WORKBOOK_REVISION("show_workbook_revision"),

    SHOW_ASK_DATA_LENS_VIEW("show_ask_data_lens_view"),

    VIZQL_BOOTSTRAP_SESSION("vizql_bootstrap_session"),

    VIZQL_SHOW_VIEW("vizql_show_view"),

    VIZQL_SHOW_CUSTOMIZED_VIEW("vizql_show_customized_view"),

    VIZQL_SHOW_SHARED_VIEW("vizql_show_shared_view"),

    VIZQL_SHOW_METRICS_VIEW("vizql_show_metrics_view"),

    VIZQL_VIEW_DATA("vizql_view_data"),

    VIZQL_GET_CUSTOMIZED_VIEW("vizql_get_customized_view"),

    VIZQL_GET_CUSTOMIZED_VIEWS("vizql_get_customized_views"),

    VIZQL_GET_SESSION_TEMP_FILE("vizql_get_session_temp_file"),

    VIZQL_GET_DASHBOARD_TEMP_FILE("vizql_get_dashboard_temp_file"),

    VIZQL_EXPORT_VIEW_DATA("vizql_export_view_data"),

    VIZQL_SHOW_VIEW_JSON_ONLY("vizql_show_view_json_only"),

    VIZQL_EXPORT_CROSS_TAB("vizql_export_cross_tab"),

    VIZQL_VIEW_TILE_IMAGE("vizql_view_tile_image"),

    VIZQL_VIEW_REGION("vizql_view_region"),

    VIZQL_GET_EXPORT("vizql_get_export"),

    VIZQL_GET_SHEET_IMAGE("vizql_get_sheet_image"),

    VIZQL_GET_DASHBOARD_OBJECT_PANE("vizql_get_dashboard_object_pane"),

    VIZQL_GET_NLP_VERSION("vizql_get_nlp_version"),

    VIZQL_EXPORT_IMAGE_SERVER("vizql_export_image_server"),

    VIZQL_EXPORT_PDF_SERVER("vizql_export_pdf_server"),

    VIZQL_POWER_POINT_EXPORT_SERVER("vizql_power_point_export_server"),

    VIZQL_EXPORT_VIEW_DATA_SUMMARY_TO_CSV_SERVER("vizql_export_view_data_summary_to_csv_server"),

    VIZQL_EXPORT_CROSSTAB_TO_EXCEL_SERVER("vizql_export_crosstab_to_excel_server"),

    VIZQL_ABSTRACT_DASHBOARD_BUTTON_EXPORT_IMAGE("vizql_abstract_dashboard_button_export_image"),

    VIZPORTAL_REST_GET_VIEW_IMAGE("vizportal_rest_get_view_image"),

    VIZPORTAL_REST_GET_CUSTOM_VIEW_IMAGE("vizportal_rest_get_custom_view_image"),

    VIZPORTAL_REST_GET_VIEW_PDF("vizportal_rest_get_view_pdf"),

    VIZPORTAL_REST_GET_WORKBOOK_PDF("vizportal_rest_get_workbook_pdf"),

    VIZPORTAL_REST_GET_WORKBOOK_POWERPOINT("vizportal_rest_get_workbook_powerpoint"),

    VIZPORTAL_REST_GET_SHEET_CROSSTAB_TO_EXCEL("vizportal_rest_get_sheet_crosstab_to_excel"),

    VIZPORTAL_REST_GET_VIEW_DATA("vizportal_rest_get_view_data"),

    PULSE_GENERATE_INSIGHT_BUNDLE_DETAIL("pulse_generate_insight_bundle_detail"),

    PULSE_GENERATE_INSIGHT_BUNDLE_EXPLORATION("pulse_generate_insight_bundle_exploration"),

    PULSE_GENERATE_INSIGHT_BUNDLE_CUSTOM("pulse_generate_insight_bundle_custom"),

    HEADLESSBI_QUERY_DATASOURCE("headlessbi_query_datasource"),

    ADDRESS_GEOCODE_REQUEST("address_geocode_request"),

    /**
     * The lone semicolon after the last constant lets a new entry be added with a trailing comma
     * and one line. Give it a label distinct from all others, because the label map keeps only the
     * last constant put under each label.
     */
    PRIVATE_CONNECT_USAGE("private_connect_usage")

    ;

    private final String typeStr;

    UBPWorkType(String typeStr) {
        this.typeStr = typeStr;
    }

    /**
     * The label, not the constant name, is what toString yields, so string concatenation and
     * logging show the lower-case form.
     */
    @Override
    public String toString() {
        return typeStr;
    }

    /**
     * Filled in the static block rather than in the constructor, because an enum constructor can't
     * use the class's non-constant static fields. By the time the block runs, values() holds every
     * constant.
     */
    private static final Map<String, UBPWorkType> BY_LABEL = new HashMap<String, UBPWorkType>();
    static {
        for (UBPWorkType e : values()) {
            BY_LABEL.put(e.toString(), e);
        }
    }

    /**
     * Matches labels exactly and case-sensitively: valueOfLabel("export_view_data") gives
     * EXPORT_VIEW_DATA, while "EXPORT_VIEW_DATA" or null gives null. Unlike valueOf, it never
     * throws for an unknown string.
     */
    public static UBPWorkType valueOfLabel(String label) {
        return BY_LABEL.get(label);
    }
}
