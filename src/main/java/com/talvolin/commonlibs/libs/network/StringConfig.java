/*
 * Holds the network layer's shared strings: a server app id and key, a fixed key string,
 * user-facing status and error messages, and public key-name constants for other code. Mutable
 * values sit in private static fields behind static getters and setters. A setter call changes
 * what every later getter call returns anywhere in the process, and nothing synchronizes these
 * fields. The public static final constants are fixed at compile time and cannot be reassigned.
 */
package com.talvolin.commonlibs.libs.network;

public class StringConfig {

  /**
   * getSERVER_APPID returns this literal until setSERVER_APPID replaces it; SERVER_KEY below works
   * the same way through its own pair.
   */
  private static String SERVER_APPID= "YOUR_SERVER_APPID";
  private static String SERVER_KEY= "YOUR_SERVER_KEY";
  /**
   * No setter exists for this field, so getPUBLIC_KEY always returns this literal.
   */
  private static String PUBLIC_KEY= "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgi4/dB0HvPSNaxa6/38HY6I84QzdkHcJ3Qz/GovB+ZN4iIHImHGx+Zuhd/AqGWA6XIBHk3gdfcnI9mhjiTZMucDT70ZJYkpNU87SWQKuAMVJC2FWwLYlAqsR+u4xdB3OIvjyrIuXzIoKrexHNAo+57a+Q9ZYsvoHnAvUoGXiv4Ws8y8tkmpNbIpj//Ec5v0B1hxUT45BROrWdWZcZcL9VErJPbHDTAPtxnXsxvcIgr3R6lfgYMhEod4wRiu9EvNbPldg/fOrOuReRcrD+reWCkRz1drBzrLy5DvciAaavIJeRJAre2ozDcF4KfJJ55GYcB+A4cQ6y1p03gdACpjC8wIDAQAB";

  /**
   * Default Korean message texts; each get/set pair below reads or overwrites exactly one of them,
   * and because the fields are static a replacement applies to all later readers.
   */
  private static String Msg_DataErr = "변환 중 오류 발생";
  private static String Msg_ServerErr = "서버 프로토콜 오류";
  private static String Msg_NetworkErr = "네트워크에 연결되어 있지 않습니다.";
  private static String Msg_NetworkConnection = "네트워크 연결중...";
  private static String Msg_ServerConnectionErr = "서버연결 실패";
  public static final String ITEMRESULT_CODE = "ITEMRESULT";

  public static final String USERINFO = "dicuserinfo";
  public static final String SESSIONINFO = "dicsessioninfo";

  /**
   * These key names are final, unlike the message fields, so they stay identical for every caller.
   */
  public static  final  String RESULT_CODE = "RESULT";
  public static  final  String RESULT_MSG = "RESULTDESC";
  public static  final  String RESULT_MSGEX = "RESULTDESC_EX";
  public static  final  String RESULT_COUNT = "totalcount";
  public static  final  String RESULT_DIC = "DICRESULT";
  public static  final  String RESULT_USER = "DICUSER";

  public static final String USER_LIKE_LIST = "lstlikeboard";


  public static final String LIKE_DICMYVOTEINFO = "dicmyvoteinfo";
  public static final String LIKE_DICVOTEINFO = "dicvoteinfo";
  public static final String LIKE_DIC_LINE_BOARD_RESULT = "diclineboardresult";

  public static final String LIKE_LIST_LINEBOARD = "lstlineboard";

  public static final String AUTHOR_LISTRESULT = "lstresult";


  public static final String SISUN_NOTY_LISTRESULT = "LSTDICRESULT";
  public static final String SISUN_LISTRESULT = "LISTRESULT";


  public static final String GOSIJO_NOTY_LISTRESULT = "lst";

  public static String getDataErrMsg() {
    return Msg_DataErr;
  }

  public static void setDataErrMsg(String _msg_DataErr) {
    Msg_DataErr = _msg_DataErr;
  }




  public static String getServerErrMsg() {
    return Msg_ServerErr;
  }

  public static void setServerErrMsg(String _msg_ServerErr) {
    Msg_ServerErr = _msg_ServerErr;
  }




  public static String getMsg_NetworkErrMsg() {
    return Msg_NetworkErr;
  }

  public static void setMsg_NetworkErrMsg(String _msg_NetworkErr) {
    Msg_NetworkErr = _msg_NetworkErr;
  }




  public static String getNetworkConnectionMsg() {
    return Msg_NetworkConnection;
  }

  public static void setNetworkConnectionMsg(String _msg_NetworkConnection) {
    Msg_NetworkConnection = _msg_NetworkConnection;
  }



  public static String getServerConnectionErrMsg() {
    return Msg_ServerConnectionErr;
  }

  public static void setServerConnectionErrMsg(String _msg_ServerConnectionErr) {
    Msg_ServerConnectionErr = _msg_ServerConnectionErr;
  }


  public static String getSERVER_APPID() {
    return SERVER_APPID;
  }

  /**
   * The parameter shadows the field, which is why the assignment is qualified with the class name.
   */
  public static void setSERVER_APPID(String SERVER_APPID) {
    StringConfig.SERVER_APPID = SERVER_APPID;
  }

  public static String getSERVER_KEY() {
    return SERVER_KEY;
  }

  public static void setSERVER_KEY(String SERVER_KEY) {
    StringConfig.SERVER_KEY = SERVER_KEY;
  }

  /**
   * Read-only: there is no matching setter for this value.
   */
  public static String getPUBLIC_KEY() {
    return PUBLIC_KEY;
  }
}
