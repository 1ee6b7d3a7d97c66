/*
 * Supplies the element names, attribute names and type-name tables that XMLCreator uses to build
 * its documents. Names with the pcc: prefix appear in contact documents, where the prefix is bound
 * on the address-book or contact element. Unprefixed names serve the group documents and the
 * contact and address-book elements in the default namespace. The two arrays turn numeric phone
 * and email type codes into attribute text by index.
 */
package com.valsaro.digits.domain.dataaccess.httppab.xml;

public class XMLCreatorConstant {
    public static final String ID = "id";
    public static final String XML_LANG = "xml:lang";
    public static final String LANGUAGE_EN = "en";
    public static final String MAIL_TO = "mailto";
    public static final String NAME_TYPE = "name-type";
    public static final String PREF = "pref";
    public static final String ADDR_URI_TYPE = "addr-uri-type";
    public static final String TEL_TYPE = "tel-type";
    public static final String DISPLAY_ORDER = "display-order";

    /* PCC Individual Constates */
    public static final String PCC_PERSONAL_DETAIL = "pcc:person-details";
    public static final String PCC_ORG_DETAIL = "pcc:org-details";
    public static final String PCC_NAME_ENTRY = "pcc:name-entry";
    public static final String PCC_NAME_ENTRY_TITLE = "pcc:title";
    public static final String PCC_NAME_ENTRY_GIVEN = "pcc:given";
    public static final String PCC_NAME_ENTRY_MIDDLE = "pcc:middle";
    public static final String PCC_NAME_ENTRY_FAMILY = "pcc:family";
    public static final String PCC_NAME_ENTRY_DISPLAY_NAME = "pcc:display-name";
    public static final String PCC_ORG_NAME = "pcc:org-name";
    /**
     * Same text as PCC_NAME_ENTRY_DISPLAY_NAME. It is used under pcc:org-name, so only the parent
     * element tells the two apart.
     */
    public static final String PCC_ORG_DISPLAY_NAME = "pcc:display-name";
    public static final String PCC_ORG_UNIT = "pcc:unit";
    public static final String PCC_ORG_ENTITY = "pcc:entity";
    public static final String PCC_COMM_ADDR = "pcc:comm-addr";
    public static final String PCC_URI_ENTRY = "pcc:uri-entry";
    public static final String PCC_ADDR_URI = "pcc:addr-uri";
    public static final String PCC_LABEL = "pcc:label";
    public static final String PCC_TEL = "pcc:tel";
    public static final String PCC_TEL_NB = "pcc:tel-nb";
    public static final String PCC_TEL_STR = "pcc:tel-str";
    /**
     * contact and address-book carry no prefix because they sit in the default namespace declared
     * on themselves or on their root.
     */
    public static final String PCC_CONTACT = "contact";
    public static final String PCC_ADDRESS_BOOK = "address-book";

    /* Constants used for group details */
    public static final String NAME_ENTRY = "name-entry";
    public static final String NAME_ENTRY_DISPLAY_NAME = "display-name";
    public static final String NAME_ENTRY_TITLE = "title";
    public static final String NAME_ENTRY_FAMILY = "family";
    public static final String NAME_ENTRY_MIDDLE = "middle";
    public static final String NAME_ENTRY_GIVEN = "given";
    public static final String INDEX = "index";
    public static final String MEMBER_DETAILS_URL = "member-details-url";
    public static final String GROUP_MEMBER = "group-member";
    public static final String GROUP_MEMBER_LIST = "group-members-list";
    public static final String GROUP_NAME = "group-name";
    public static final String GROUPS = "groups";
    public static final String GROUP_DETAILS = "group-details";

    /**
     * Indexed by phone type code, with 23 entries. XMLCreator reads indices 1 to 22 and falls back
     * to MOBILE at index 2, so NONE is never written. Reordering entries changes the text emitted
     * for existing codes.
     */
    public static final String[] getTelTypetoStr =
            {"NONE",
                    "HOME",
                    "MOBILE",
                    "WORK",
                    "FAX_WORK",
                    "FAX_HOME",
                    "PAGER",
                    "OTHER",
                    "CALLBACK",
                    "CAR",
                    "COMPANY_MAIN",
                    "ISDN",
                    "MAIN",
                    "OTHER_FAX",
                    "RADIO",
                    "TELEX",
                    "TDD",
                    "WORK_MOBILE",
                    "WORK_PAGER",
                    "ASSISTANT",
                    "MMS",
                    "EMAIL",
                    "CUSTOM"};

    /**
     * Indexed by email type code, with 5 entries. XMLCreator reads indices 1 to 4 and falls back
     * to HOME at index 1. Entries become attribute text exactly as spelled, including the
     * mixed-case Custom.
     */
    public static String[] getEmailTypetoStr =
            {"NONE",
                    "HOME",
                    "WORK",
                    "OTHER",
                    "Custom"};

}
