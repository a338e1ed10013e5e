package com.zenrario.guopan.myconst;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Holds a page function name and the single argument built for it.
 */
public class SDKParams {
    private String _javaScript;
    private ArrayList<String> _params = new ArrayList<String>();


    public SDKParams(String script){
        _javaScript = script;
    }

    /**
     * Entries alternate key, value, in the order added.
     */
    public void AddParams( String val){
        _params.add(val);
    }

    public String GetJavaScript(){
        return _javaScript;
    }

    // Builds a quoted JSON object string from alternating key/value entries
    public String GetJavaScriptParams(){
        // AddParams("a") then AddParams("1") gives '{"a":"1"}'.
        String temp = "'{";
        for (int i = 0; i < _params.size(); i++) {
            if( i % 2 == 0){
                temp += Quote(_params.get(i)) + ":";
            }
            else{
                if( i == _params.size() - 1) {
                    temp += Quote(_params.get(i));
                }else{
                    temp += Quote(_params.get(i)) + ",";
                }
            }
        }
        return temp + "}'";
    }

    // A JSON string, escaped once more for the single-quoted script literal around the object
    private static String Quote(String val){
        // Example: a"b becomes "a\"b" as JSON, then "a\\"b", which the script literal reads back
        // as the JSON. A null value becomes the string "null".
        return JSONObject.quote(String.valueOf(val)).replace("\\", "\\\\").replace("'", "\\'");
    }

}
