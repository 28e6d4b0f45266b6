/*
 * Plain string keys for search code: dish collection, result and filter selection names, then city
 * identifiers that are matched as exact strings, some spelled out and some short.
 */
package com.aldano.bizsearch.constant;

public interface SearchConstants {
    String dishCollection = "dish_collection";

    String searchResult = "search_result";

    String filterChooseDone = "filter_choose_done";

    String filterChooseValue = "filter_choose_value";

    String filterSource = "filter_source";

    String filterFrom = "filter_from";

    String autoCompleteFilter = "Auto_Complete_Filter";


    String bali = "BALI";

    String jakarta = "JAKARTA";

    String hongKong = "HK";

    String bangkok = "BANGKOK";

    String phuket = "PHUKET";

    String singapore = "SG";

    String beijing = "BEIJING";

    String shanghai = "SHANGHAI";
}
