/*
 * Holds one named network configuration: service URLs, client ids and a device group type, all
 * strings, with getters, setters and a toString used for logging. LocalNetworkConfigXmlParser
 * creates one model for each qualifying element, names it after the element and fills the other
 * fields from that element's attributes.
 */
package com.valsaro.digits.settings.parser;

public class NetworkConfigModel {
     /**
      * Every field starts as an empty string, so a getter returns "" until its setter runs, and
      * setters store whatever they get, including null.
      */
     private String strConfigName = "";
     private String strWRGUrl = "";
     private String strWSGUrl = "";
     private String strMStoreUrl = "";
     private String strIAMUrl = "";
     private String strSESUrl = "";
     private String strSESClientId = "";
     private String strWRGClientId = "";
     /**
      * The parser fills this from the ses_device_auth_group attribute.
      */
     private String strSESDeviceGroupType = "";

     public void setSESDeviceGroupType(String strSESDeviceGroupType) {
          this.strSESDeviceGroupType = strSESDeviceGroupType;
     }

     public String getSESDeviceGroupType() {
          return this.strSESDeviceGroupType;
     }

     public String getConfigName() {
          return this.strConfigName;
     }

     public String getWRGUrl() {
          return this.strWRGUrl;
     }

     public String getWSGUrl() {
          return this.strWSGUrl;
     }

     public String getMStoreUrl() {
          return this.strMStoreUrl;
     }

     public String getIAMUrl() {
          return this.strIAMUrl;
     }

     public String getSESUrl() {
          return this.strSESUrl;
     }

     public String getSESClientId() {
          return this.strSESClientId;
     }

     public String getWRGClientId() {
          return this.strWRGClientId;
     }

     public void setWRGUrl (String strWRGUrl) {
          this.strWRGUrl = strWRGUrl;
     }

     public void setWSGUrl (String strWSGUrl) {
          this.strWSGUrl = strWSGUrl;
     }

     public void setMStoreUrl(String strMStoreUrl) {
          this.strMStoreUrl = strMStoreUrl;
     }

     public void setIAMUrl (String strIAMUrl) {
          this.strIAMUrl = strIAMUrl;
     }

     public void setSESUrl (String strSESUrl) {
          this.strSESUrl = strSESUrl;
     }

     public void setSESClientId (String strSESClientId) {
          this.strSESClientId = strSESClientId;
     }

     public void setWRGClientId (String strWRGClientId){
          this.strWRGClientId = strWRGClientId;
     }

     /**
      * The parser sets this from the XML element name, not from an attribute.
      */
     public void setConfigName(String strConfigName) {
          this.strConfigName = strConfigName;
     }

     /**
      * Joins all nine fields as label and value pairs on one line, and a null field prints as
      * "null".
      */
     public String toString() {
          return "strConfigName :" + strConfigName + " strWRGUrl:" + strWRGUrl + " strWSGUrl:" + strWSGUrl + " strMStoreUrl:"
              + strMStoreUrl + " strIAMUrl:" + strIAMUrl + " strSESUrl:" + strSESUrl + " strSESClientId:" + strSESClientId +
              " strWRGClientId:" + strWRGClientId + " strSESDeviceGroupType:" + strSESDeviceGroupType;
     }
}
