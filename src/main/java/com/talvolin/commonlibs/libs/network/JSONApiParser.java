/*
 * Runs one JSON API request on an AsyncTask and reports the outcome to a callback. A caller builds
 * it with a URL and either ConnResultInf or ConnResultInf2, adds parameters with putParam, then
 * executes it. onPreExecute shows a progress dialog unless silent mode is set. doInBackground
 * checks connectivity, sends the request with version, device and app headers, and stores a result
 * map holding a RESULT entry with a code. onPostExecute closes the dialog and calls onSuccess for
 * code 250 or onError otherwise. The device ID and the progress dialog are static, so all
 * instances share them.
 */
package com.talvolin.commonlibs.libs.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.talvolin.commonlibs.libs.util.F;

import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;

public class JSONApiParser  extends AsyncTask<String, Void, String>
{
    String TAG = JSONApiParser.class.getName();
    
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    
    /**
     * Each constant ignores its constructor argument and returns its HTTP method name from get(),
     * which is how callers pass "GET" or "POST".
     */
    public enum METHOD
    {
        GET(METHOD_GET)
        {
            @Override
            public String get() { return METHOD_GET; }
        },
        
        POST(METHOD_POST)
        {
            @Override
            public String get() { return METHOD_POST; }
        };
        
        METHOD(String method) { }
        
        public abstract String get();
        
    };
    
	Context m_Context;	
	String m_method;
	
	public String m_api;
	Object m_objTag1 = null;
	Object m_objTag2 = null;
	
	boolean m_bSilent = false;
	
	ConnResultInf m_resultInf;
	ConnResultInf2 m_resultInf2;
	
	Map<String, String> m_param;
    Map<String, Object> m_resultMap = new HashMap<String, Object>();

	/**
	 * Read from Settings.Secure by the first instance and reused by every later one.
	 */
	static String m_androID;
	/**
	 * Shared by every instance: the first non-silent task creates it, later ones reuse it while it
	 * exists, and cancle from any finishing task dismisses it and clears the field.
	 */
	static ProgressDialog m_pDialog;
	
	public JSONApiParser(Context context, ConnResultInf2 resultInf2, String api) 
	{
	    m_resultInf2 = resultInf2;
		// Constructors without a method argument default to POST.
		initClass(context, null, api, JSONApiParser.METHOD.POST.get());
	}
	
	public JSONApiParser(Context context, ConnResultInf2 resultInf2, String api, String method)
	{
        m_resultInf2 = resultInf2;
        initClass(context, null, api, method);
	}
	
	public JSONApiParser(Context context, ConnResultInf resultInf, String api) 
	{
		initClass(context, resultInf, api, JSONApiParser.METHOD.POST.get());
	}
	
	public JSONApiParser(Context context, ConnResultInf resultInf, String api, String method)
	{
		initClass(context, resultInf, api, method);
	}
	
	public void initClass(Context context, ConnResultInf resultInf, String api, String method)
	{
		m_api = api;
		m_Context = context;
		m_resultInf = resultInf;
		m_param = new HashMap<String, String>();
		if(m_androID == null)
		    m_androID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Only an exact "POST" takes the POST path in doInBackground; any other string, such as
        // "PUT", is sent as GET.
        m_method = method;
	}
	
	public void setSilentMode(boolean bSilent) { m_bSilent = bSilent; }
	
	public void setTag(Object objTag1, Object objTag2) { m_objTag1 = objTag1; m_objTag2 = objTag2; }
	
	public Object getTag1() { return m_objTag1; }
	
	public Object getTag2() { return m_objTag2; }
	
	/**
	 * A later put with the same key replaces the earlier value.
	 */
	public void putParam(Map<String, String> params) { m_param.putAll(params); }
	
	public void putParam(String key, String value) 
	{
		m_param.put(key, value);
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();

		try
		{
    		// Silent tasks neither create nor show the shared dialog.
    		if(!m_bSilent)
    		{
    		    if(m_pDialog == null)
    		    {
    		        m_pDialog = new ProgressDialog(m_Context);

        			m_pDialog.setMessage(StringConfig.getNetworkConnectionMsg());
        			m_pDialog.setIndeterminate(true);
        			m_pDialog.setCancelable(false);
    		    }
    	
    			if(!m_pDialog.isShowing()) m_pDialog.show();
    		}
		}catch(Exception ex){}
	}	

	@Override
	protected String doInBackground(String... arg0) 
	{
		// "900" is returned when anything below throws before the code is read, for example when
		// the result map has no RESULT entry.
		String result = "900";
		
		try
		{
		    Set<String> keys = m_param.keySet();      
            
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("verName", F.GetAppVersion(m_Context));
            headers.put("verCode", F.getAppCode(m_Context));
            headers.put("deviceId", m_androID);
            
            headers.put("appid", StringConfig.getSERVER_APPID());
            headers.put("appkey", StringConfig.getSERVER_KEY());
            
            for (String key : keys) {}
            
            // With neither mobile data nor Wi-Fi available, no request is made and the result is
            // code 901 with a network error message.
            if(!NetworkUtil.Is3GAvailable(m_Context) && !NetworkUtil.IsWifiAvailable(m_Context)) //네트워크 체크
            {
                m_resultMap = new HashMap<String, Object>();
                Map<String, String> res = new HashMap<String, String>();
                res.put("RESULT", "901");
                res.put("RESULTDESC", StringConfig.getMsg_NetworkErrMsg());
        
                m_resultMap.put("RESULT", res);
            }
            else
            {
                try
                {
                    // The parameters are serialized for both methods, but only the POST call
                    // receives the JSON body.
                    String json = JSONConvert.maptoJson(m_param);
                    
                    String host = m_api;

        	        Log.d(TAG, "HTTP_RESULT" + host);
        
		            if( m_method.equals(JSONApiParser.METHOD.POST.get()) == true)
		            {
		                m_resultMap = KWHttpUrlConnection.getJasonFromUrl_PostMethod(m_Context, host, json, headers);
		            }
		            else
		            {		                
		                m_resultMap = KWHttpUrlConnection.getJasonFromUrl_GetMethod(m_Context, host, headers);
		                
	                    Map<String, String> res = new HashMap<String, String>();
	                    res.put("RESULT", "250");
	        
	                    m_resultMap.put("RESULT", res);
		            }
                }
                catch(JsonParseException ex)
                {
                    m_resultMap = new HashMap<String, Object>();
                    Map<String, String> res = new HashMap<String, String>();
                    res.put("RESULT", "902");
                    res.put("RESULTDESC", StringConfig.getDataErrMsg());
                    res.put("RESULTDESC_EX", ex.getMessage());
                    
                    m_resultMap.put("RESULT", res);
                }
                catch(ProtocolException ex)
                {
                    m_resultMap = new HashMap<String, Object>();
                    Map<String, String> res = new HashMap<String, String>();
                    res.put("RESULT", "903");
                    res.put("RESULTDESC", StringConfig.getServerErrMsg());
                    res.put("RESULTDESC_EX", ex.getMessage());
                    
                    m_resultMap.put("RESULT", res);
                }
                catch(Exception ex)
                {
                    m_resultMap = new HashMap<String, Object>();
                    Map<String, String> res = new HashMap<String, String>();
                    res.put("RESULT", "904");
                    res.put("RESULTDESC", StringConfig.getServerConnectionErrMsg());
                    res.put("RESULTDESC_EX", ex.getMessage());
        
                    m_resultMap.put("RESULT", res);
                }
            }
            
            // Every branch above leaves a map, and the API URL is added to it so callbacks can
            // tell which request it belongs to.
            m_resultMap.put("API", m_api);
    		
    		Map<String, Object> res = (Map<String, Object>) m_resultMap.get("RESULT");
            // The nested RESULT value becomes the code handed to onPostExecute; for the fallback
            // maps above, it is "901" to "904".
            result = res.get("RESULT").toString();
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    
		    if(m_resultMap != null)
		        m_resultMap.toString();
		}
		
		return result;
	}
	
	@Override
    protected void onPostExecute(String result) 
    {
        // The shared dialog is dismissed before either callback runs.
        cancle();
        
        // A ConnResultInf set through the constructor takes precedence; otherwise the
        // ConnResultInf2 callbacks receive this task as sender, which lets them read its tags.
        if(m_resultInf != null)
        {
            try
            {
                // Only "250" counts as success; if onSuccess itself throws, the catch below sends
                // the same map to onError.
                if(result.equals("250"))
                {
                    m_resultInf.onSuccess(m_resultMap);
                }
                else
                {
                    Log.e("JSONApiParser", m_api);
                    m_resultInf.onError(m_resultMap);
                }
            }
            catch(Exception ex)
            {
                Log.e("JSONApiParser", m_api);
                m_resultInf.onError(m_resultMap);
            }
        }
        else
        {       
            try
            {
                if(result.equals("250"))
                {
                    m_resultInf2.onSuccess(this, m_resultMap);
                }
                else
                {
                    Log.e("JSONApiParser", m_api);
                    m_resultInf2.onError(this, m_resultMap);
                }
            }
            catch(Exception ex)
            {
                Log.e("JSONApiParser", m_api);
                m_resultInf2.onError(this, m_resultMap);
            }
        }
    }
	
	//로딩바 자동 취소
    public static void cancle()
    {   
        try
        {
            if(m_pDialog != null)
            {
                synchronized(m_pDialog)
                {   
                    m_pDialog.dismiss();
                    m_pDialog = null;
                }
            }
        }
        catch (Exception ex) {}
        finally
        {
            // The finally block clears the field even when dismiss throws, so the next non-silent
            // task builds a new dialog.
            m_pDialog = null;
        }
    }
}
