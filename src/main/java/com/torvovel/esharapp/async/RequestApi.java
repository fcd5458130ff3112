/*
 * A generic background fetch that posts args[1] to the URL in args[0] and turns the reply's
 * top-level array into a list of T with Gson. The element type comes from the runtime class of the
 * sample instance held in className, so T must be a concrete class that Gson can build. A
 * non-cancelable spinner dialog is shown before the request and dismissed afterwards. The
 * resulting list is both returned and stored in ts for getTs.
 */
package com.torvovel.esharapp.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestApi<T> extends AsyncTask<String  , Void , ArrayList<T>> {
    private Context context;
    /**
     * This holds a sample instance, not a Class; only its getClass() is used.
     */
    private T className;
    private ArrayList<T> ts ;
    ProgressDialog progressDialog;

    public RequestApi(T className ,  Context context) {
        this.className = className;
        this.context = context;
    }

    public ArrayList<T> getTs() {
        return ts;
    }

    public void setTs(ArrayList<T> ts) {
        this.ts = ts;
    }

    public T getClassName() {
        return className;
    }

    public void setClassName(T className) {
        this.className = className;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected ArrayList<T> doInBackground(String... args) {
        // args must hold at least two elements (URL and body), or indexing throws.
        String json = Helper.createHTTPConnection(args[0], args[1]);
        ArrayList<T> newTs =  new ArrayList<>();
        Gson gson = new Gson();



        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> itr = jsonObject.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = jsonObject.get(key);
                // Nested objects are ignored. If the reply has several top-level arrays, whichever
                // is iterated last replaces the earlier ones.
                if (value instanceof JSONObject) {
                    continue;
                } else if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    // Builds the array class from the element class; for example, a sample of type
                    // Foo yields Foo[].class, which Gson fills directly.
                    Type arrayType = Array.newInstance(className.getClass(), 0).getClass();
                    T[] items = gson.fromJson(array.toString(), arrayType);
                    newTs = new ArrayList<>(Arrays.asList(items));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If parsing fails, ts becomes an empty list rather than null.
        ts = newTs;
        return newTs;
    }

    @Override
    protected void onPostExecute(ArrayList<T> ts) {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPostExecute(ts);
    }
}
