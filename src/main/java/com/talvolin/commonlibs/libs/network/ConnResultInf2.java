/*
 * Like ConnResultInf, but each callback also receives the object that sent it.
 */
package com.talvolin.commonlibs.libs.network;

import java.util.Map;

public interface ConnResultInf2 
{
	public void onSuccess(Object Sender, Map<String, Object> resultMap);
	public void onError(Object Sender, Map<String, Object> resultMap);
}
