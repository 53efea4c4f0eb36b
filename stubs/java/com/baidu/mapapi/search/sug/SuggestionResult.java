// Stand-in for the Baidu map SDK's SuggestionResult (the app asks for no suggestions).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    private List<String> suggestions;

    public List<String> getAllSuggestions() {
        return suggestions;
    }
}
