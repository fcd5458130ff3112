/*
 * Turns JSON text into instances of the runtime class of a sample object the parser holds, as one
 * object or as an ArrayList, through a single Gson instance made in the constructor.
 */
package com.torvovel.esharapp.genericparser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GeneralParser<T> {

    private T className;

    private Gson gson;

    public GeneralParser(T object) {
        className = object;
        gson = new Gson();
    }

    public T getClassName(){
        return className;
    }

    public void setClassName(T obj){
        className = obj;
    }

    public T parseJsonObjectToClass(String jsonObject){
        return (T) gson.fromJson(jsonObject, getClassName().getClass());
    }

    public ArrayList<T> parseJsonArrayToList(String jsonArray){
        // Erased T cannot name the element type, so the list type is built from the sample
        // object's class.
        Type listType = TypeToken.getParameterized(ArrayList.class, getClassName().getClass()).getType();
        return gson.fromJson(jsonArray, listType);
    }

}
