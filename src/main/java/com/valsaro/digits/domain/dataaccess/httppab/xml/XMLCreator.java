/*
 * Turns address-book data into XML strings: a pcc document with a device-id, one personal group
 * with its members, a full address book of contacts, or one contact on its own. Each public method
 * builds a new DOM Document and passes it to private builders. These builders create an element
 * for each non-null, non-empty model field and attach it. The finished tree then goes to
 * convertDocumentToString for identity serialization. Apart from the log tag, no state is shared
 * between calls. A parser or transformer that cannot be created is logged and gives an empty
 * string instead of an exception.
 */
package com.valsaro.digits.domain.dataaccess.httppab.xml;

import com.valsaro.digits.domain.dataaccess.httppab.model.GroupMemberDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.NameEntry;
import com.valsaro.digits.domain.dataaccess.httppab.model.OrgDetailEntry;
import com.valsaro.digits.domain.dataaccess.httppab.model.PCCContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.valsaro.digits.util.FileLogUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds only static builders. Every element a builder returns belongs to the Document passed in,
 * so it must be appended within that same Document; DOM rejects nodes from another Document.
 */
public class XMLCreator {

    /**
     * Log tag sent with every FileLogUtils message in this class.
     */
    public static String TAG  = "XMLCreator";
    /**
     * Element name for the device identifier child of the pcc root.
     */
    public static final String DEVICE_ID = "device-id";

    /**
     * Builds a pcc root from createPCCDocumentHeader holding a single device-id element.
     * pccDataEntry must be non-null because getDeviceID is called without a check. Returns an
     * empty string if the DocumentBuilder cannot be created or serialization fails.
     */
    public static String getPCCXMLDocument(final PCCContactDetail pccDataEntry) {
        String xmlString = "";
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document xmlDocument = documentBuilder.newDocument();
            Element pccDocumentHeader = createPCCDocumentHeader(xmlDocument);

            // Attaching the header makes it the document element. device-id is added to it
            // afterwards and still appears in the output because DOM nodes stay live in the tree.
            xmlDocument.appendChild(pccDocumentHeader);

            //Child for device id
            Element deviceIDElement = xmlDocument.createElement(DEVICE_ID);
            deviceIDElement.appendChild(xmlDocument.createTextNode(pccDataEntry.getDeviceID()));
            pccDocumentHeader.appendChild(deviceIDElement);

            xmlString = convertDocumentToString(xmlDocument);
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG,"getPCCXMLDocument() UsersXML: Error trying to instantiate DocumentBuilder " + e);
        }
        return xmlString;
    }

    /**
     * Makes one group's group-details element the document root. groupData and its member list
     * must be non-null, since both are dereferenced without checks.
     */
    public static String getSingleGroupXMLDoc(final PersonalGroupDetail groupData) {
        String xmlString = "";
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document xmlDocument = documentBuilder.newDocument();
            xmlDocument.appendChild(getPersonalGroupIndividualElement(groupData, xmlDocument));

            xmlString = convertDocumentToString(xmlDocument);
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG,"getSingleGroupXMLDoc() UsersXML: Error trying to instantiate DocumentBuilder " + e);
        }
        return xmlString;
    }

    /**
     * Builds group-details with an index attribute, a group-name holding display-name, and
     * group-members-list with one group-member per list entry, in list order. Example: two
     * members, the second with a null NameEntry, give two group-member elements, and only the
     * first has a name-entry child.
     */
    private static Element getPersonalGroupIndividualElement(final PersonalGroupDetail groupData, Document xmlDocument) {
        Attr indexAttr;

        Element groupDetails = xmlDocument.createElement(XMLCreatorConstant.GROUP_DETAILS);
        indexAttr = xmlDocument.createAttribute(XMLCreatorConstant.INDEX);
        indexAttr.setValue(groupData.getStrGroupIndex());
        groupDetails.setAttributeNode(indexAttr);

        Element groupName = xmlDocument.createElement(XMLCreatorConstant.GROUP_NAME);
        //display name
        Element displayName = xmlDocument.createElement(XMLCreatorConstant.NAME_ENTRY_DISPLAY_NAME);
        displayName.appendChild(xmlDocument.createTextNode(groupData.getStrGroupDisplayName()));
        groupName.appendChild(displayName);
        groupDetails.appendChild(groupName);

        // The list element is attached before any members exist. Because DOM children are live,
        // members appended in the loop below still end up inside group-details.
        Element groupMemberList = xmlDocument.createElement(XMLCreatorConstant.GROUP_MEMBER_LIST);
        groupDetails.appendChild(groupMemberList);

        //Group member List
        ArrayList<GroupMemberDetail> groupMemberList2 = groupData.getGroupMemberDetailList();
        for(int i=0; i<groupMemberList2.size(); i++) {

            GroupMemberDetail memberDetail = groupMemberList2.get(i);
            Element groupMember = xmlDocument.createElement(XMLCreatorConstant.GROUP_MEMBER);
            groupMember.setAttribute(XMLCreatorConstant.INDEX, memberDetail.getMemberIndex());

            Element memberDetailurl = xmlDocument.createElement(XMLCreatorConstant.MEMBER_DETAILS_URL);
            memberDetailurl.appendChild(xmlDocument.createTextNode(memberDetail.getMemberDetailUrl()));
            groupMember.appendChild(memberDetailurl);

            NameEntry nameEntry = memberDetail.getMemberNameEntry();
            // A null NameEntry drops the whole name-entry block; the member is still appended with
            // only its member-details-url child.
            if(nameEntry != null) {
                Element memberNameEntry = xmlDocument.createElement(XMLCreatorConstant.NAME_ENTRY);
                memberNameEntry.setAttribute(XMLCreatorConstant.INDEX, nameEntry.getNameEntryIndex());
                // pref, xml:lang and name-type are fixed values, identical for every member.
                memberNameEntry.setAttribute(XMLCreatorConstant.PREF, "1");
                memberNameEntry.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN);
                memberNameEntry.setAttribute(XMLCreatorConstant.NAME_TYPE, "LegalName");

                //title
                if(nameEntry.getTitle()!= null && !nameEntry.getTitle().isEmpty()) {
                    // Children are always added in the order title, given, middle, family,
                    // display-name, and each is skipped when null or empty.
                    Element nameEntryTitle = xmlDocument.createElement(XMLCreatorConstant.NAME_ENTRY_TITLE);
                    // display-order goes on name-entry itself, not on the child. Every branch
                    // writes the same "1", so the attribute appears once when any part is
                    // non-empty and is absent when all are null or empty.
                    memberNameEntry.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
                    nameEntryTitle.appendChild(xmlDocument.createTextNode(nameEntry.getTitle()));
                    memberNameEntry.appendChild(nameEntryTitle);
                }

                //given
                if(nameEntry.getGivenName()!= null && !nameEntry.getGivenName().isEmpty()) {
                    Element nameEntryGiven = xmlDocument.createElement(XMLCreatorConstant.NAME_ENTRY_GIVEN);
                    memberNameEntry.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
                    nameEntryGiven.appendChild(xmlDocument.createTextNode(nameEntry.getGivenName()));
                    memberNameEntry.appendChild(nameEntryGiven);
                }

                //middle
                if(nameEntry.getMiddleName()!= null && !nameEntry.getMiddleName().isEmpty()) {
                    Element nameEntryMiddle = xmlDocument.createElement(XMLCreatorConstant.NAME_ENTRY_MIDDLE);
                    memberNameEntry.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
                    nameEntryMiddle.appendChild(xmlDocument.createTextNode(nameEntry.getMiddleName()));
                    memberNameEntry.appendChild(nameEntryMiddle);
                }

                //family
                if(nameEntry.getFamilyName()!= null && !nameEntry.getFamilyName().isEmpty()) {
                    Element nameEntryFamily = xmlDocument.createElement(XMLCreatorConstant.NAME_ENTRY_FAMILY);
                    memberNameEntry.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
                    nameEntryFamily.appendChild(xmlDocument.createTextNode(nameEntry.getFamilyName()));
                    memberNameEntry.appendChild(nameEntryFamily);
                }

                //display
                if(nameEntry.getDisplayName()!= null && !nameEntry.getDisplayName().isEmpty()) {
                    Element nameEntryDisplay = xmlDocument.createElement(XMLCreatorConstant.NAME_ENTRY_DISPLAY_NAME);
                    memberNameEntry.setAttribute(XMLCreatorConstant.DISPLAY_ORDER, "1");
                    nameEntryDisplay.appendChild(xmlDocument.createTextNode(nameEntry.getDisplayName()));
                    memberNameEntry.appendChild(nameEntryDisplay);
                }

                // Appended after all parts are checked. A NameEntry whose parts are all empty
                // still yields a childless name-entry carrying its four fixed attributes.
                groupMember.appendChild(memberNameEntry);
            }

            groupMemberList.appendChild(groupMember);
        }

        return groupDetails;
    }

    /**
     * Root for the device-id document. Language, type and namespace declarations are written as
     * plain attributes because the Document is built with createElement rather than
     * namespace-aware calls.
     */
    private static Element createPCCDocumentHeader(Document xml) {
        Element pccDocumentRoot = xml.createElement("pcc");
        pccDocumentRoot.setAttribute("pcc-type", "individual");
        pccDocumentRoot.setAttribute("xml:lang", "en-us");
        pccDocumentRoot.setAttribute("xmlns", "urn:oma:xml:cab:pcc");
        pccDocumentRoot.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        return pccDocumentRoot;
    }

    /**
     * Runs an identity Transformer, one with no stylesheet, that copies the DOM tree into a
     * StringWriter. No output properties are set, so the XML declaration, encoding and indentation
     * follow the transformer defaults. A TransformerException, including a transformer that cannot
     * be configured, is logged and yields an empty string.
     */
    private static String convertDocumentToString(Document xmlDocument) {
        String xmlString = "";
        try {
            DOMSource domSource = new DOMSource(xmlDocument);
            StringWriter output = new StringWriter();
            StreamResult result = new StreamResult(output);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.transform(domSource, result);
            xmlString = output.toString();
        } catch (TransformerException e) {
            FileLogUtils.i(TAG,"UsersXML: Error trying to use TransformerFactory " + e);
        }
        return xmlString;
    }

    /**
     * Serializes every contact of pccDataEntry under one address-book root, in the order the
     * collection iterates. Contacts are built with isIndividual false, so the namespace
     * declarations sit once on the root rather than on each contact. pccDataEntry and its contact
     * collection must be non-null.
     */
    public static String createFullAddressBook(PCCContactDetail pccDataEntry) {
        String xmlString = "";
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document xmlDocument = documentBuilder.newDocument();
            Element pccDocumentAddressBook = createAddressBookDocumentHeader(xmlDocument);
            xmlDocument.appendChild(pccDocumentAddressBook);
            for(IndividualContactDetail individualContactDetail : pccDataEntry.getIndividualContactDetail()) {
                Element pccDocumentContact = createIndividualContactElement(xmlDocument, individualContactDetail, false);
                pccDocumentAddressBook.appendChild(pccDocumentContact);
            }

            xmlString = convertDocumentToString(xmlDocument);
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG,"createFullAddressBook() UsersXML: Error trying to instantiate DocumentBuilder " + e);
        }
        return xmlString;
    }

    /**
     * Makes a single contact the document root. isIndividual true makes the contact element carry
     * the pcc, default and xsi namespace declarations itself, because no address-book parent
     * exists to hold them.
     */
    public static String createNewOrUpdateIndividualContact(IndividualContactDetail individualContactDetail) {
        String xmlString = "";
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document xmlDocument = documentBuilder.newDocument();
            Element pccDocumentContact = createIndividualContactElement(xmlDocument, individualContactDetail, true);
            xmlDocument.appendChild(pccDocumentContact);

            xmlString = convertDocumentToString(xmlDocument);
        } catch (ParserConfigurationException e) {
            FileLogUtils.i(TAG,"createNewOrUpdateIndividualContact() UsersXML: Error trying to instantiate DocumentBuilder " + e);
        }
        return xmlString;
    }

    /**
     * Declares the default namespace for unprefixed names such as contact and binds the pcc prefix
     * used by the pcc:-named children. A namespace-aware reader can then resolve both kinds of
     * name.
     */
    private static Element createAddressBookDocumentHeader(Document xml) {
        Element pccAddressBookElement = xml.createElement(XMLCreatorConstant.PCC_ADDRESS_BOOK);
        pccAddressBookElement.setAttribute("xmlns:pcc", "urn:oma:xml:cab:pcc");
        pccAddressBookElement.setAttribute("xmlns", "urn:oma:xml:cab:ab");
        pccAddressBookElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        return pccAddressBookElement;
    }

    /**
     * Returns null for a null detail. Otherwise returns a contact with an id attribute, a
     * pcc:person-details holding name-entry then comm-addr, and pcc:org-details only when an
     * OrgDetailEntry exists. isIndividual is true when this element is the document root and false
     * when an address-book root already declares the namespaces.
     */
    private static Element createIndividualContactElement(Document xml, IndividualContactDetail individualContactDetail, boolean isIndividual) {
        Element contact = null;
        if(individualContactDetail != null) {
            contact = xml.createElement(XMLCreatorConstant.PCC_CONTACT);
            contact.setAttribute(XMLCreatorConstant.ID, individualContactDetail.getContactId());
            if(isIndividual) {
                contact.setAttribute("xmlns:pcc", "urn:oma:xml:cab:pcc");
                contact.setAttribute("xmlns", "urn:oma:xml:cab:ab");
                contact.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            }

            Element pccContactPersonalDetails = xml.createElement(XMLCreatorConstant.PCC_PERSONAL_DETAIL);
            // The name entry goes in before comm-addr, and that child order is what the output
            // shows.
            pccContactPersonalDetails.appendChild(createContactNameEntryElement(xml, individualContactDetail.getNameData()));
            pccContactPersonalDetails.appendChild(createContactCommAddrElement(xml, individualContactDetail));
            contact.appendChild(pccContactPersonalDetails);

            if(individualContactDetail.getOrgDetailEntry() != null) {
                Element pccContactOrgDetails = xml.createElement(XMLCreatorConstant.PCC_ORG_DETAIL);
                pccContactOrgDetails.appendChild(createOrgContactNameEntryElement(xml, individualContactDetail.getOrgDetailEntry()));
                contact.appendChild(pccContactOrgDetails);
            }
        }
        return contact;
    }

    /**
     * Builds pcc:name-entry with fixed xml:lang "en" and name-type "LegalName". Returns null when
     * nameEntry is null. Unlike the group builder, it sets no index, pref or display-order
     * attributes.
     */
    private static Element createContactNameEntryElement(Document xml, NameEntry nameEntry) {
        Element pccNameEntry = null;
        if(nameEntry != null) {
            pccNameEntry = xml.createElement(XMLCreatorConstant.PCC_NAME_ENTRY);
            pccNameEntry.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN);
            pccNameEntry.setAttribute(XMLCreatorConstant.NAME_TYPE, "LegalName");

            //title
            if(nameEntry.getTitle()!= null && !nameEntry.getTitle().isEmpty()) {
                Element pccDisplayTitle = xml.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_TITLE);
                pccDisplayTitle.appendChild(xml.createTextNode(nameEntry.getTitle()));
                pccNameEntry.appendChild(pccDisplayTitle);
            }

            //given
            if(nameEntry.getGivenName()!= null && !nameEntry.getGivenName().isEmpty()) {
                Element pccDisplayGiven = xml.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_GIVEN);
                pccDisplayGiven.appendChild(xml.createTextNode(nameEntry.getGivenName()));
                pccNameEntry.appendChild(pccDisplayGiven);
            }

            //middle
            if(nameEntry.getMiddleName()!= null && !nameEntry.getMiddleName().isEmpty()) {
                Element pccDisplayMiddle = xml.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_MIDDLE);
                pccDisplayMiddle.appendChild(xml.createTextNode(nameEntry.getMiddleName()));
                pccNameEntry.appendChild(pccDisplayMiddle);
            }

            //family
            if(nameEntry.getFamilyName()!= null && !nameEntry.getFamilyName().isEmpty()) {
                Element pccDisplayFamily = xml.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_FAMILY);
                pccDisplayFamily.appendChild(xml.createTextNode(nameEntry.getFamilyName()));
                pccNameEntry.appendChild(pccDisplayFamily);
            }

            //display
            if(nameEntry.getDisplayName()!= null && !nameEntry.getDisplayName().isEmpty()) {
                Element pccDisplayName = xml.createElement(XMLCreatorConstant.PCC_NAME_ENTRY_DISPLAY_NAME);
                pccDisplayName.appendChild(xml.createTextNode(nameEntry.getDisplayName()));
                pccNameEntry.appendChild(pccDisplayName);
            }
        }
        return pccNameEntry;
    }

    /**
     * Builds pcc:org-name with xml:lang "en" and optional display-name, unit and entity children
     * in that order, each skipped when null or empty. Returns null for a null entry.
     */
    private static Element createOrgContactNameEntryElement(Document xml, OrgDetailEntry orgDetailEntry) {
        Element pccOrgName = null;
        if(orgDetailEntry != null) {
            pccOrgName = xml.createElement(XMLCreatorConstant.PCC_ORG_NAME);
            pccOrgName.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN);

            //display
            if(orgDetailEntry.getDisplayName()!= null && !orgDetailEntry.getDisplayName().isEmpty()) {
                Element pccDisplayName = xml.createElement(XMLCreatorConstant.PCC_ORG_DISPLAY_NAME);
                pccDisplayName.appendChild(xml.createTextNode(orgDetailEntry.getDisplayName()));
                pccOrgName.appendChild(pccDisplayName);
            }

            //Unit
            if(orgDetailEntry.getOrgUnit()!= null && !orgDetailEntry.getOrgUnit().isEmpty()) {
                Element pccDisplayUnit = xml.createElement(XMLCreatorConstant.PCC_ORG_UNIT);
                pccDisplayUnit.appendChild(xml.createTextNode(orgDetailEntry.getOrgUnit()));
                pccOrgName.appendChild(pccDisplayUnit);
            }

            //Entity
            if(orgDetailEntry.getOrgEntity()!= null && !orgDetailEntry.getOrgEntity().isEmpty()) {
                Element pccDisplayEntity = xml.createElement(XMLCreatorConstant.PCC_ORG_ENTITY);
                pccDisplayEntity.appendChild(xml.createTextNode(orgDetailEntry.getOrgEntity()));
                pccOrgName.appendChild(pccDisplayEntity);
            }
        }
        return pccOrgName;
    }

    /**
     * Builds pcc:comm-addr with all phones first and then all emails, numbering pref across both
     * lists from 1. Example: phones [A, null, B] and one email give tel prefs 1 and 2 and email
     * pref 3. Both lists must be non-null, and the phone list is iterated twice.
     */
    private static Element createContactCommAddrElement(Document xml, IndividualContactDetail individualContactDetail) {
        Element pccCommAddr = null;
        if(individualContactDetail != null) {
            pccCommAddr = xml.createElement(XMLCreatorConstant.PCC_COMM_ADDR);
            pccCommAddr.setAttribute(XMLCreatorConstant.XML_LANG, XMLCreatorConstant.LANGUAGE_EN);
            // Java passes this int by value, so increments inside the phone builder never reach
            // it. The loop below counts the phones again to find the first email pref.
            int prefValue = 1;
            //Contact Comm Address Phone
            createContactCommAddrPhoneElement(xml, prefValue, pccCommAddr, individualContactDetail.getPhonesData());

            // Email pref numbering continues after the non-null phones.
            // With 3 phones, phones get pref 1, 2, 3 and the first email gets 4.
            for(IndividualContactDetail.PhoneData phoneData : individualContactDetail.getPhonesData()) {
                // Null phones are skipped here exactly as in the phone builder, so the count
                // matches the number of tel elements emitted.
                if(phoneData != null) {
                    prefValue++;
                }
            }
            //Contact Comm Address Email
            createContactCommAddrEmailElement(xml, prefValue, pccCommAddr, individualContactDetail.getEmailsData());
        }
        return pccCommAddr;
    }

    /**
     * Appends one pcc:uri-entry per non-null email. pref starts at the given value and rises by
     * one per emitted entry. An entry is appended even when address and label are both empty,
     * leaving only its attributes.
     */
    private static void createContactCommAddrEmailElement(Document xml, int prefValue, Element pccCommAddr, List<IndividualContactDetail.EmailData> emailsData) {
        for(IndividualContactDetail.EmailData emailData : emailsData) {
            if(emailData != null) {
                int emailType = emailData.getEmailType();
                // Type codes outside 1 to length minus 1 fall back to index 1. Example: type 2
                // maps to WORK, while 0, a negative value or 7 all map to HOME, so NONE at index 0
                // is never emitted.
                String uriType = XMLCreatorConstant.getEmailTypetoStr[1];
                if(emailType > 0 && emailType < XMLCreatorConstant.getEmailTypetoStr.length) {
                    uriType =   XMLCreatorConstant.getEmailTypetoStr[emailType];
                }

                Element pccUriEntry = xml.createElement(XMLCreatorConstant.PCC_URI_ENTRY);
                pccUriEntry.setAttribute(XMLCreatorConstant.PREF, String.valueOf(prefValue));
                pccUriEntry.setAttribute(XMLCreatorConstant.ADDR_URI_TYPE, uriType);

                if(emailData.getEmailAddress()!= null && !emailData.getEmailAddress().isEmpty()) {
                    Element pccAddrUri = xml.createElement(XMLCreatorConstant.PCC_ADDR_URI);
                    // The scheme and a colon are joined before the address, so the element holds a
                    // URI rather than a bare address.
                    pccAddrUri.appendChild(xml.createTextNode(XMLCreatorConstant.MAIL_TO + ":" + emailData.getEmailAddress()));
                    pccUriEntry.appendChild(pccAddrUri);
                }

                if(emailData.getTypeLabel()!= null && !emailData.getTypeLabel().isEmpty()) {
                    Element pccLabelEmail = xml.createElement(XMLCreatorConstant.PCC_LABEL);
                    pccLabelEmail.appendChild(xml.createTextNode(emailData.getTypeLabel()));
                    pccUriEntry.appendChild(pccLabelEmail);
                }

                pccCommAddr.appendChild(pccUriEntry);
                prefValue++;
            }
        }
    }

    /**
     * Appends one pcc:tel per non-null phone, each with pref and tel-type attributes. It also adds
     * a tel-nb/tel-str pair holding the number when the number is non-empty, and an optional
     * label. The pref counter here is a local copy, so the caller works out separately where the
     * email numbering starts.
     */
    private static void createContactCommAddrPhoneElement(Document xml, int prefValue, Element pccCommAddr, List<IndividualContactDetail.PhoneData> phonesData) {
        for(IndividualContactDetail.PhoneData phoneData : phonesData) {
            if(phoneData != null) {
                int telType = phoneData.getPhoneType();
                // Codes outside 1 to 22 fall back to index 2. Example: type 3 gives WORK, and 0 or
                // 23 give MOBILE.
                String phoneType = XMLCreatorConstant.getTelTypetoStr[2];
                if(telType > 0 && telType < XMLCreatorConstant.getTelTypetoStr.length) {
                     phoneType =  XMLCreatorConstant.getTelTypetoStr[telType];
                }

                Element pccCommPhone = xml.createElement(XMLCreatorConstant.PCC_TEL);
                pccCommPhone.setAttribute(XMLCreatorConstant.PREF, String.valueOf(prefValue));
                pccCommPhone.setAttribute(XMLCreatorConstant.TEL_TYPE, phoneType);

                if(phoneData.getTelephoneNumber()!= null && !phoneData.getTelephoneNumber().isEmpty()) {
                    Element pccTelNb = xml.createElement(XMLCreatorConstant.PCC_TEL_NB);
                    Element pccTelStr = xml.createElement(XMLCreatorConstant.PCC_TEL_STR);
                    pccTelStr.appendChild(xml.createTextNode(phoneData.getTelephoneNumber()));
                    pccTelNb.appendChild(pccTelStr);
                    pccCommPhone.appendChild(pccTelNb);
                }

                if(phoneData.getTypeLabel()!= null && !phoneData.getTypeLabel().isEmpty()) {
                    Element pccLabelPhone = xml.createElement(XMLCreatorConstant.PCC_LABEL);
                    pccLabelPhone.appendChild(xml.createTextNode(phoneData.getTypeLabel()));
                    pccCommPhone.appendChild(pccLabelPhone);
                }

                pccCommAddr.appendChild(pccCommPhone);
                prefValue++;
            }
        }
    }
}
