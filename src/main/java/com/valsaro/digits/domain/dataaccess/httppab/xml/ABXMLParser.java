/*
 * Parses address-book XML responses, passed in as strings, into the model objects used by the rest
 * of the app. Each public method builds its own DOM from the string, normalizes it, and finds
 * elements by tag name. Caught parser exceptions are logged and turned into a fallback result
 * (false, an empty string, or null) instead of being thrown. The private helpers getValue and
 * getTextNodeValue do all the text lookups: the first matching descendant, then its first direct
 * text child, or "" when either is missing. No state is kept between calls.
 */
package com.valsaro.digits.domain.dataaccess.httppab.xml;

import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.httppab.model.GroupMemberDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.NameEntry;
import com.valsaro.digits.domain.dataaccess.httppab.model.OrgDetailEntry;
import com.valsaro.digits.domain.dataaccess.httppab.model.PCCContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.valsaro.digits.util.FileLogUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ABXMLParser {
    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    private final static String TAG = "ABXMLParser";

    /**
     * Returns true as soon as a "groups" element exists at any depth. A document with no groups
     * and input that fails to parse both give false, so callers cannot tell the two apart.
     */
    public static boolean isGroupTagPresent(String response){
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new InputSource(new StringReader(response)));
            // normalize() merges adjacent text nodes and drops empty ones, so getTextNodeValue
            // later sees a single text node per run of text.
            doc.getDocumentElement().normalize();
            // The default factory is not namespace-aware, so getElementsByTagName matches the
            // literal tag name, prefix included. For the same reason, parserPersonalAddressBookXML
            // searches for names like "pcc:contact-part" with the "pcc:" prefix written out.
            NodeList groups = doc.getElementsByTagName("groups");
            if(groups.getLength() > 0){
                return true;
            }

        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG, "parserXML() ParserConfigurationException :" + e.toString());
        } catch (SAXException e) {
            FileLogUtils.i(TAG, "parserXML() SAXException :" + e.toString());
        } catch (IOException e) {
            FileLogUtils.i(TAG, "parserXML() IOException :" + e.toString());
        }

        return false;
    }

    /**
     * Returns the text of the first device-id element in document order. The result is "" when
     * there is no such element, when it has no direct text child, or when parsing fails with one
     * of the caught exceptions.
     */
    public static String getCloudDeviceId(String response) {
        String deviceId = "";

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new InputSource(new StringReader(response)));
            doc.getDocumentElement().normalize();

            NodeList deviceIdList = doc.getElementsByTagName("device-id");
            // Returns early with the initial "" when the list is null or empty, so item(0) is only
            // read from a non-empty list.
            if(deviceIdList == null || deviceIdList != null && deviceIdList.getLength() <= 0){
                return deviceId;
            }
            Node deviceIdNode = deviceIdList.item(0);
            if (deviceIdNode != null) {
                // getElementsByTagName only yields Element nodes, so this cast holds for any item
                // it returns.
                Element deviceIdElement = (Element) deviceIdNode;
                deviceId =  getTextNodeValue(deviceIdElement);
                FileLogUtils.i(TAG, "getCloudDeviceId() device-id:" + getTextNodeValue(deviceIdElement));

            }

        }
        catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG, "getCloudDeviceId() ParserConfigurationException :" + e.toString());
        } catch (SAXException e) {
            FileLogUtils.i(TAG, "getCloudDeviceId() SAXException :" + e.toString());
        } catch (IOException e) {
            FileLogUtils.i(TAG, "getCloudDeviceId() IOException :" + e.toString());
        }
        return deviceId;
    }

    /**
     * Builds a PCCContactDetail holding the device id and every group with its members. An empty
     * or groupless document still returns an empty detail object. null comes back only after one
     * of the three caught exceptions; any other exception propagates.
     */
    public static PCCContactDetail parserXML(String response) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new InputSource(new StringReader(response)));
            // normalize text representation
            doc.getDocumentElement().normalize();
            // The search covers the whole document, so the first device-id wins wherever it sits,
            // even inside a group.
            NodeList deviceIdList = doc.getElementsByTagName("device-id");
            FileLogUtils.i(TAG, "parserXML() DeviceIdList:" + deviceIdList.getLength());

            NodeList groupList = doc.getElementsByTagName("groups");
            FileLogUtils.i(TAG, "parserXML() GroupList:" + groupList.getLength());
            PCCContactDetail pccContactDetail = new PCCContactDetail();

            // When no device-id is present, setDeviceID is never called and the detail keeps
            // whatever default its class gives.
            if(deviceIdList != null && deviceIdList.getLength() > 0) {
                Node deviceIdNode = deviceIdList.item(0);
                if (deviceIdNode != null) {
                    Element deviceIdElement = (Element) deviceIdNode;
                    pccContactDetail.setDeviceID(getTextNodeValue(deviceIdElement));
                    FileLogUtils.i(TAG, "parserXML() device-id:" + getTextNodeValue(deviceIdElement));

                }
            }

            // Each "groups" element adds its own group-details. If one groups element were nested
            // inside another, the inner details would be reached from both and added twice.
            for (int grpIdx = 0; grpIdx < groupList.getLength(); grpIdx++) {
                Node groupNode = groupList.item(grpIdx);
                if (groupNode == null) {
                    continue;
                }

                Element groupElement = (Element) groupNode;
                // getElementsByTagName searches all descendants, not only direct children, so
                // group-details at any depth below this element are included.
                NodeList groupDetailList = groupElement.getElementsByTagName("group-details");
                if (groupDetailList == null) {
                    continue;
                }

                for (int i = 0; i < groupDetailList.getLength(); i++) {
                    Node groupDetails = groupDetailList.item(i);
                    if (groupDetails != null) {
                        PersonalGroupDetail personalGroupDetail = new PersonalGroupDetail();

                        Element groupDetailElement = (Element) groupDetails;

                        // getValue picks the first display-name anywhere under group-details in
                        // document order. If a group has no display-name of its own but a member's
                        // name-entry does, the member's name becomes the group name.
                        personalGroupDetail.setStrGroupDisplayName(getValue(groupDetailElement, "display-name"));
                        FileLogUtils.i(TAG, "parserXML() Group display-name:" + getValue(groupDetailElement, "display-name"));
                        // DOM getAttribute returns "" rather than null when the attribute is
                        // absent, so a missing index is stored as "".
                        personalGroupDetail.setStrGroupIndex(groupDetailElement.getAttribute("index"));
                        FileLogUtils.i(TAG, "parserXML() group-details index:" + groupDetailElement.getAttribute("index"));

                        NodeList groupMemberList = groupDetailElement.getElementsByTagName("group-member");
                        for (int j = 0; j < groupMemberList.getLength(); j++) {
                            Node groupMember = groupMemberList.item(j);
                            if (groupMember != null) {
                                GroupMemberDetail groupMemberDetail = new GroupMemberDetail();

                                Element groupMemberElement = (Element) groupMember;
                                // The URL text is read once for the setter and again for the debug
                                // log. Both calls walk the same subtree and return the same value.
                                groupMemberDetail.setMemberDetailUrl(getValue(groupMemberElement, "member-details-url"));
                                FileLogUtils.d(TAG, "parserXML() Member member-details-url:" + getValue(groupMemberElement, "member-details-url"));
                                groupMemberDetail.setMemberIndex(groupMemberElement.getAttribute("index"));
                                FileLogUtils.d(TAG, "parserXML() Member index:" + groupMemberElement.getAttribute("index"));

                                NodeList nameEntryList = groupMemberElement.getElementsByTagName("name-entry");

                                // Every name-entry below the member is visited in document order,
                                // including ones nested deeper than a direct child.
                                for (int index = 0; index < nameEntryList.getLength(); index++) {
                                    Node nameEntry = nameEntryList.item(index);
                                    if (nameEntry != null) {
                                        Element nameEntryElement = (Element) nameEntry;

                                        NameEntry nameEntryData = new NameEntry();

                                        nameEntryData.setNameEntryIndex(nameEntryElement.getAttribute("index"));
                                        nameEntryData.setTitle(getValue(nameEntryElement, "title"));
                                        nameEntryData.setDisplayName(getValue(nameEntryElement, "display-name"));
                                        nameEntryData.setGivenName(getValue(nameEntryElement, "given"));
                                        nameEntryData.setFamilyName(getValue(nameEntryElement, "family"));
                                        nameEntryData.setMiddleName(getValue(nameEntryElement, "middle"));

                                        FileLogUtils.d(TAG, "parserXML() Member nameEntry Member Index:" + nameEntryElement.getAttribute("index"));
                                        FileLogUtils.d(TAG, "parserXML() Member nameEntry title:" + getValue(nameEntryElement, "title"));
                                        FileLogUtils.d(TAG, "parserXML() Member nameEntry display-name:" + getValue(nameEntryElement, "display-name"));
                                        FileLogUtils.d(TAG, "parserXML() Member nameEntry given:" + getValue(nameEntryElement, "given"));
                                        FileLogUtils.d(TAG, "parserXML() Member nameEntry family:" + getValue(nameEntryElement, "family"));
                                        FileLogUtils.d(TAG, "parserXML() Member nameEntry middle:" + getValue(nameEntryElement, "middle"));

                                        // setMemberName is called once per name-entry. With
                                        // several entries, the member ends up with whatever that
                                        // setter keeps after the last call.
                                        groupMemberDetail.setMemberName(nameEntryData);

                                    }
                                }

                                // A member is added even when it has no name-entry; it then
                                // carries only its URL and index.
                                personalGroupDetail.addGroupMemberDetail(groupMemberDetail);
                            }
                        }

                        // A group is added even when it has no members, so empty groups still
                        // appear in the result.
                        pccContactDetail.addPersonalGroupDetail(personalGroupDetail);
                    }
                }
            }
            return pccContactDetail;
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG, "parserXML() ParserConfigurationException :" + e.toString());
        } catch (SAXException e) {
            FileLogUtils.i(TAG, "parserXML() SAXException :" + e.toString());
        } catch (IOException e) {
            FileLogUtils.i(TAG, "parserXML() IOException :" + e.toString());
        }
        return null;
    }

    /**
     * Turns each "pcc"-prefixed contact found anywhere in the document into an
     * IndividualContactDetail holding names, phones, emails and an organization. Returns a
     * possibly empty detail object, or null after one of the three caught parser exceptions.
     */
    public static PCCContactDetail parserPersonalAddressBookXML(String response) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new InputSource(new StringReader(response)));
            // normalize text representation
            doc.getDocumentElement().normalize();
            NodeList contactList = doc.getElementsByTagName("contact");
            FileLogUtils.d(TAG, "parserPersonalAddressBookXML() ContactNodeList:" + contactList.getLength());
            PCCContactDetail pccContactDetail = new PCCContactDetail();
            // Contacts are appended in document order. An element with no children still yields a
            // contact, possibly carrying only its id.
            for(int index = 0; index < contactList.getLength(); ++index){

                Node contactNode = contactList.item(index);
                
                if(contactNode == null){
                    continue;
                }

                Element contactElement = (Element) contactNode;
                IndividualContactDetail individualContactDetail = new IndividualContactDetail();

                individualContactDetail.setContactId(contactElement.getAttribute("id"));

                // All three lists cover every descendant of the contact. If one contact element
                // were nested inside another, its entries would be attached to both.
                NodeList nameEntryNodeLst = contactElement.getElementsByTagName("pcc:name-entry");
                NodeList commAddrNodeList = contactElement.getElementsByTagName("pcc:comm-addr");
                NodeList orgDetailsList = contactElement.getElementsByTagName("pcc:org-name");

                for (int count = 0; count < nameEntryNodeLst.getLength(); ++count) {
                    Node nameEntryNode = nameEntryNodeLst.item(count);
                    if(nameEntryNode == null){
                        continue;
                    }

                    Element nameEntryElement = (Element) nameEntryNode;
                    NameEntry nameData = new NameEntry();

                    nameData.setNameEntryIndex(nameEntryElement.getAttribute("index"));
                    nameData.setTitle(getValue(nameEntryElement, "pcc:title"));
                    nameData.setDisplayName(getValue(nameEntryElement, "pcc:display-name"));
                    nameData.setGivenName(getValue(nameEntryElement, "pcc:given"));
                    nameData.setFamilyName(getValue(nameEntryElement, "pcc:family"));
                    nameData.setMiddleName(getValue(nameEntryElement, "pcc:middle"));

                    // setNameData is called for each name-entry in turn, so with several entries
                    // the last call decides what the contact keeps, subject to that setter.
                    individualContactDetail.setNameData(nameData);
                }

                for (int commAddrIndex = 0; commAddrIndex < commAddrNodeList.getLength(); ++commAddrIndex) {
                    Node commAddrNode = commAddrNodeList.item(commAddrIndex);
                    if(commAddrNode == null){
                        continue;
                    }
                    Element commAddrElement = (Element) commAddrNode;

                    // Phones are collected per comm-addr. Every tel below every comm-addr becomes
                    // its own PhoneData, in document order.
                    NodeList telElementList = commAddrElement.getElementsByTagName("pcc:tel");
                    for (int telCounter = 0; telCounter < telElementList.getLength(); ++telCounter) {
                        Node telNode = telElementList.item(telCounter);
                        if(telNode == null){
                            continue;
                        }

                        Element telElement = (Element) telNode;
                        IndividualContactDetail.PhoneData phoneData = new IndividualContactDetail.PhoneData();

                        // A missing pref attribute reads as "" and leaves pref unset. A
                        // non-numeric value makes Integer.valueOf throw NumberFormatException,
                        // which none of the catch blocks handle, so it leaves this method.
                        String strPrefType = telElement.getAttribute("pref");
                        if(strPrefType != null && !strPrefType.isEmpty()){
                            phoneData.setPref(Integer.valueOf(strPrefType));
                        }

                        String strCustomType = getValue(telElement, "pcc:label");
                        String telType = telElement.getAttribute("tel-type");
                        // "Custom" is chosen when a label is present or tel-type is missing;
                        // otherwise the position of tel-type in getTelTypetoStr is used. For
                        // example, tel-type="work" alone gives the index of "work", but the same
                        // element with a "Desk" label gives the index of "Custom". indexOf yields
                        // -1 when the string is not in the array.
                        if(!TextUtils.isEmpty(strCustomType) || (telType == null || telType.isEmpty())){
                            phoneData.setPhoneType(Arrays.asList(XMLCreatorConstant.getTelTypetoStr).indexOf("Custom"));
                        }else{
                            phoneData.setPhoneType(Arrays.asList(XMLCreatorConstant.getTelTypetoStr).indexOf(telType));
                        }

                        phoneData.setTelephoneNumber(getValue(telElement, "pcc:tel-str"));
                        // The label is stored whether or not it was used to pick the Custom type.
                        // An absent label is stored as "".
                        phoneData.setTypeLabel(getValue(telElement, "pcc:label"));

                        individualContactDetail.addPhonesData(phoneData);
                    }

                    // Emails come from uri-entry elements inside the same comm-addr, after all of
                    // its phones.
                    NodeList uriElementList = commAddrElement.getElementsByTagName("pcc:uri-entry");
                    for (int uriEntryIndex = 0; uriEntryIndex < uriElementList.getLength(); ++uriEntryIndex) {
                        Node uriNode = uriElementList.item(uriEntryIndex);
                        if(uriNode == null){
                            continue;
                        }

                        Element uriElement = (Element) uriNode;
                        IndividualContactDetail.EmailData emailData = new IndividualContactDetail.EmailData();
                        String strPrefType = uriElement.getAttribute("pref");
                        if(strPrefType != null && !strPrefType.isEmpty()){
                            emailData.setPref(Integer.valueOf(strPrefType));
                        }

                        String emailLabel = getValue(uriElement, "pcc:label");
                        String emailType = uriElement.getAttribute("addr-uri-type");
                        // Same rule as for phones: a non-empty label or a missing addr-uri-type
                        // selects the "Custom" position in getEmailTypetoStr; otherwise the type
                        // string is looked up there.
                        if(!TextUtils.isEmpty(emailLabel) || (emailType ==null || emailType.isEmpty())){
                            emailData.setEmailType(Arrays.asList(XMLCreatorConstant.getEmailTypetoStr).indexOf("Custom"));
                        }else{
                            emailData.setEmailType(Arrays.asList(XMLCreatorConstant.getEmailTypetoStr).indexOf(emailType));
                        }

                        String strEmailAddr = getValue(uriElement, "pcc:addr-uri");
                        if(!TextUtils.isEmpty(strEmailAddr)) {
                            emailData.setEmailAddress(strEmailAddr.replace("mailto:", ""));
                        }
                        emailData.setTypeLabel(emailLabel);

                        individualContactDetail.addEmailsData(emailData);
                    }
                }

                // setOrgDetailEntry is called once per org-name element, so with several, the last
                // call decides what the contact keeps.
                for (int orgDetailIndex = 0; orgDetailIndex < orgDetailsList.getLength(); orgDetailIndex++) {
                    Node orgNode = orgDetailsList.item(orgDetailIndex);
                    if(orgNode == null){
                        continue;
                    }
                    Element orgElement = (Element) orgNode;
                    OrgDetailEntry orgDetailEntry = new OrgDetailEntry();

                    orgDetailEntry.setOrgEntity(getValue(orgElement, "pcc:entity"));
                    orgDetailEntry.setOrgUnit(getValue(orgElement, "pcc:unit"));
                    orgDetailEntry.setDisplayName(getValue(orgElement, "pcc:display-name"));
                    individualContactDetail.setOrgDetailEntry(orgDetailEntry);
                }

                // A contact is added even when none of the three lists matched anything.
                pccContactDetail.addIndividualContactDetail(individualContactDetail);
            }

            return pccContactDetail;

        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG, "parserPersonalAddressBookXML() ParserConfigurationException :" + e.toString());
        } catch (SAXException e) {
            FileLogUtils.i(TAG, "parserXML() SAXException :" + e.toString());
        } catch (IOException e) {
            FileLogUtils.i(TAG, "parserXML() IOException :" + e.toString());
        }
        return null;
    }

    /**
     * Returns the text of the first element named sTag anywhere below the given element, in
     * document order. item(0) is null when nothing matches, and getTextNodeValue turns that into
     * "".
     */
    private static String getValue(Element doc, String sTag) {
        NodeList nodeList = doc.getElementsByTagName(sTag);
        Node node = nodeList.item(0);
        return getTextNodeValue(node);
    }

    /**
     * Returns the value of the first direct TEXT_NODE child, or "" for a null node, a node with no
     * children, or a node whose children are all of other types. For example, <given>Jo</given>
     * gives "Jo", while <given><b>Jo</b></given> gives "" because nested element text is not read.
     */
    private static final String getTextNodeValue(Node node) {
        if(node == null){
            return "";
        }

        if(node.hasChildNodes()){
            Node textNode=node.getFirstChild();
            while(textNode!=null){
                // Only plain text nodes match, so text wrapped in a CDATA section, which has a
                // different node type, is skipped.
                if(textNode.getNodeType()==Node.TEXT_NODE){
                    // The first text child is returned as is, so in <x>a<y/>b</x> only "a" comes
                    // back, and leading whitespace before a child element would be returned
                    // instead of later text.
                    return textNode.getNodeValue();
                }
                textNode=textNode.getNextSibling();
            }
        }

        return "";
    }
}
