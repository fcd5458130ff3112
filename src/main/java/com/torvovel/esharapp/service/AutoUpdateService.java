/*
 * Asks the server whether a newer build of the app exists and broadcasts the answer. On each
 * intent it loads the logged-in user's details from SessionManager and reads the installed version
 * code. It then PUTs a JSON body with the app name, version code and user ID. The response is read
 * fully into memory and parsed as a JSON object. The result becomes one broadcast carrying the
 * available version, its download URL and the playStoreUpgrade value, or three empty strings when
 * no update is offered.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AutoUpdateService extends IntentService{

	SessionManager session;
	HashMap<String, String> user;
	public AutoUpdateService() {
        super("AutoUpdateService");
    }
	
	@Override
	protected void onHandleIntent(Intent workIntent) {
	     Log.e("on handle","on handle");
	     session = new SessionManager(getApplicationContext());
	     user = session.getLoginUserDetails();
	      // Falls back to 1 if the package lookup fails, so the request still carries a version.
	      int versionCode = 1;
	      try {
	          PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
	          versionCode = pInfo.versionCode;
	      } catch (PackageManager.NameNotFoundException e) {
	          e.printStackTrace();
	      }
	      String appName = this.getResources().getString(R.string.app_name_dup);
	      HttpClient httpclient = new DefaultHttpClient();
          HttpPut request = new HttpPut("https://server.example/RestEasy/PatientWebService/checkAppVersion");
         JsonObject updateJson = new JsonObject();
	     updateJson.addProperty("appName", appName);
	     updateJson.addProperty("currentAppVersion", versionCode);
	     // The user ID comes from the session's doctorID entry; if that entry is absent, Gson
	     // writes it as JSON null.
	     updateJson.addProperty("userID", user.get("doctorID"));
         InputStream content = null;
         try{
        	 request.setEntity(new StringEntity(updateJson.toString()));
        	 request.setHeader("Accept", "application/json");
             request.setHeader("Content-type", "application/json");
        
        	 HttpResponse response = httpclient.execute(request);
             HttpEntity resEntity = response.getEntity();
             Header temp =((HttpResponse) response).getFirstHeader("Content-Length");
             // Uses the Content-Length header when present, otherwise 1024. The buffer is capped
             // at 1024, so a 300-byte body gets a 300-byte buffer and a 5000-byte body a 1024-byte
             // one.
             int contentLength = temp != null ? Integer.parseInt(temp.getValue()) : 1024;
             content = resEntity.getContent();
             
             byte[] buffer = new byte[Math.min(contentLength, 1024)];
             ByteArrayOutputStream baos = new ByteArrayOutputStream();
             int rn = 0;
             do 
             {  rn = content.read (buffer);
                if (rn <= 0) break;
                  baos.write (buffer, 0, rn);
             } while (rn > 0);
             baos.flush();
             baos.close();
             String str = baos.toString(); 
             Log.e("response----",""+str);
             // An empty body sends no broadcast at all.
             if(!str.equalsIgnoreCase("") && str.length() > 0){
            	 JSONObject mainObject = new JSONObject(str);
            	 // The flag is matched case-insensitively against yes; a missing key throws
            	 // JSONException, which the catch logs without broadcasting.
            	 if(mainObject.getString("isNewVersionAvailable").equalsIgnoreCase("yes")){
            		 String apkPath = mainObject.getString("availableAppVersionUrl");
            		 sendBrodcastReceiverToUpdateApp(mainObject.getString("availableAppVersion"), apkPath,mainObject.getString("playStoreUpgrade"));
            	 }else{
            		 sendBrodcastReceiverToUpdateApp("", "","");
            	 }
             }
         
        }catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	if(content != null){
        		try{
        			content.close();
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        	// Runs on every path, releasing the client's connections after success or failure.
        	httpclient.getConnectionManager().shutdown();
        }  	
	}
	
 private void sendBrodcastReceiverToUpdateApp(String aVersion,String apkPath,String upgradeUrl){
	 Log.e("broadcasted","broadcasted");
	  // setAction below replaces this constructor action, so receivers must register for the
	  // CUSTOM_INTENT action.
	  Intent i = new Intent("com.torvovel.EvMob.AppUpdate");
	  i.putExtra("availableAppVersion", aVersion);
	  i.putExtra("availableAppVersionUrl", apkPath);
      i.putExtra("playStoreUpgrade", upgradeUrl);
	  i.setAction("com.torvovel.EvMob.AppUpdate.CUSTOM_INTENT");
	  sendBroadcast(i);
 }
}
