// Stand-in for the Kakao SDK v2 template module (not served here): a message template LinkClient sends.
package com.kakao.sdk.template.model;

public interface DefaultTemplate {
}
