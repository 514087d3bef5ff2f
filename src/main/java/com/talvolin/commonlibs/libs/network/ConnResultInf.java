/*
 * Callback pair receiving a request's result map on success or failure.
 */
package com.talvolin.commonlibs.libs.network;

import java.util.Map;

public interface ConnResultInf 
{
	public void onSuccess(Map<String, Object> resultMap);
	public void onError(Map<String, Object> resultMap);
}
