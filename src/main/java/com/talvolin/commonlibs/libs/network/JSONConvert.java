/*
 * Converts between Java objects and JSON text with Jackson's ObjectMapper. Maps and other objects
 * serialize to pretty-printed or single-line JSON, and JSON strings, files and byte arrays parse
 * into untyped maps. Two helpers replace nulls with empty strings. Parse errors propagate to the
 * caller as exceptions.
 */
package com.talvolin.commonlibs.libs.network;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.util.DefaultPrettyPrinter;

public class JSONConvert 
{
	public static String maptoJson(Object map) throws Exception
	{
		StringWriter stringwriter = new StringWriter();  
		ObjectMapper objectmapper = new ObjectMapper();
		
		try 
		{
			JsonGenerator jsongenerator = objectmapper.getJsonFactory().createJsonGenerator(stringwriter);  
			// Pretty printing inserts line breaks and indentation; maptoJsonClrea removes the line
			// breaks afterwards.
			jsongenerator.setPrettyPrinter(new DefaultPrettyPrinter());  
			objectmapper.writeValue(jsongenerator, map);
		} 
		catch (IOException e) { throw e; }
        
        return stringwriter.toString();
	}
	
	public static String maptoJsonClrea(Object map) throws Exception
	{
		String strJson = JSONConvert.maptoJson(map);
		// Only real line-break characters are removed; JSON writes line breaks inside string
		// values as a backslash escape, which these patterns do not match. The result is a
		// one-line document followed by a single newline.
		strJson = strJson.replaceAll("\\n", "");
		strJson = strJson.replaceAll("\\r", "");
		strJson += "\n";
		
		return strJson;
	}
	
	public static Map<String, Object> jsonToMap(String strJson) throws Exception
	{	
		strJson = strJson.replaceAll("\"", "\\\"");
		ObjectMapper objectmapper = new ObjectMapper();
        
        Map<String, Object> map = null;
		
		try 
        {
            // Nested objects come back as maps and arrays as lists, since no target type beyond
            // Map is given.
            map = objectmapper.readValue(strJson, Map.class);
        } 
        catch (JsonParseException e) { throw e; }
		
		return map;
	}
	
	public static Map<String, Object> fileToMap(File jsonFile) throws Exception
	{
		ObjectMapper objectmapper = new ObjectMapper();
        
        Map<String, Object> map = null;
		
		try 
        {
            map = objectmapper.readValue(jsonFile, Map.class);
        } 
        catch (JsonParseException e) { throw e; }
		
		return map;
	}

	public static Map<String, Object> bytesToMap(byte[] bytes) throws Exception
	{
		ObjectMapper objectmapper = new ObjectMapper();

		Map<String, Object> map = null;

		try
		{
			map = objectmapper.readValue(bytes, Map.class);
		}
		catch (JsonParseException e) { throw e; }

		return map;
	}
	
	public static List<Map<String, String>> clearNullMap(List<Map<String, String>> lists)
	{
	    // Changes the maps in place, turning each null value into "", and returns the same list;
	    // only values of existing keys are replaced, so the key set being iterated does not
	    // change.
	    for(Map<String, String> map : lists)
	    {
	        Set<String> keys = map.keySet();
	        for(String key : keys) 
	        {
	            if(map.get(key) == null)
	                map.put(key, "");
	        }
	    }
	    
	    return lists;
	}
	
	/**
	 * Returns "" both for a missing key and for a null value; any other value becomes text through
	 * toString, so an Integer 5 gives "5".
	 */
	public static String getValue(Map<String, Object> map, String key)
	{
	    Object obj = null;
	    if(map.containsKey(key))
	        obj = map.get(key);
	        
	    return obj != null ? obj.toString() : "";
	}
}
