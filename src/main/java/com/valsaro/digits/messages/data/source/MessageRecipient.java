/*
 * Turns parallel semicolon-separated number, name and status strings into a sorted list of group
 * chat recipients, and turns such a list back into one semicolon-joined number string. The string
 * overload of getRecipients parses the statuses and passes them to the list overload. The list
 * overload copies everything into arrays for the array overload, which does the work: it skips
 * blank numbers, strips semicolons, normalizes phone numbers through the app formatter, drops
 * numbers that getForNumber already finds, and sorts with a shared name-then-number comparator.
 * The class is both a single recipient and, as an ArrayList, a container of recipients.
 */
package com.valsaro.digits.messages.data.source;

import android.telephony.PhoneNumberUtils;

import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An instance used as a container still has its own number, name and status fields, but the static
 * builders leave them at their defaults and only fill the list.
 */
public class MessageRecipient extends ArrayList<MessageRecipient> {

    /** Recipients within the group chat
     *
     */

    private static final String TAG = "MessageRecipient";

    public static final int FGIMC_RECIPIENT_IDLE        = 0;    // default status for recipient
    public static final int FGIMC_RECIPIENT_CONNECTED   = 1;    // receiving messages submitted on this chat session
    public static final int FGIMC_RECIPIENT_REJECTED    = 2;
    public static final int FGIMC_RECIPIENT_FAILED      = 3;    // last message submitted on this chat session wasn't delivered
    public static final int FGIMC_RECIPIENT_DEPARTED    = 4;    // not receiving messages submitted on this chat session, though he/she was a member before
    public static final int FGIMC_RECIPIENT_BOOTED      = 5;    // not a member of this chat session, he/she was kicked out

    public String number = null;                   // phone number
    public String name = null;                     // name
    public int    status = FGIMC_RECIPIENT_IDLE;   // one of the FGIMC_RECIPIENT_* values above

    public MessageRecipient() {}

    public MessageRecipient( String number, String name, int status ){
        this.number = number;
        this.name = name;
        this.status = status;
    }



    /**
     * Each string is split on ";" and the entries are paired by position. A status entry that is
     * null or not an integer becomes FGIMC_RECIPIENT_CONNECTED, so "2;x" yields statuses 2 and 1,
     * and the parse failure is logged.
     */
    public static MessageRecipient getRecipients(String number, String name, String status) {

        List<String> numbers = MingleUtils.Array.splitToList( number, ";");
        List<String> names = MingleUtils.Array.splitToList( name, ";");
        List<String> statuses = MingleUtils.Array.splitToList( status, ";");

        List<Integer> statusesInt = new ArrayList<>( statuses.size() );

        for(String i : statuses){
            int j = FGIMC_RECIPIENT_CONNECTED;
            if (i != null) {
                try {
                    j = Integer.parseInt(i);
                }
                catch (NumberFormatException e) {
                    FileLogUtils.e(TAG, "getRecipients()" + e);
                }
            }
            statusesInt.add( j );
        }

        return getRecipients( numbers, names, statusesInt );

    }

    /**
     * A null number list gives an empty recipient list. Null name or status lists are passed on as
     * null arrays, which the array overload treats as no names and IDLE statuses.
     */
    public static MessageRecipient getRecipients(List<String> numbers, List<String> names, List<Integer> statuses) {

        if( numbers == null )
            return new MessageRecipient();

        String[] numbersArr = numbers.toArray( new String[numbers.size()]);
        String[] namesArr = names != null ? names.toArray( new String[names.size()]) : null;
        int[] statusesArr = null;

        if (statuses != null) {
            statusesArr = new int[statuses.size()];

            for (int idx = 0; idx < statusesArr.length; idx++) {
                statusesArr[idx] = statuses.get(idx);
            }
        }

        return getRecipients(numbersArr, namesArr, statusesArr);

    }

    /**
     * numbers must not be null. Index i picks the name and status for numbers[i] even when earlier
     * numbers were skipped, so numbers {"", "555"} with names {"A", "B"} yield one recipient, 555,
     * named B. When getForNumber already matches a number, the later duplicate is dropped along
     * with its name and status, and the first entry stays.
     */
    public static MessageRecipient getRecipients(String[] numbers, String[] names, int[] statuses) {

        MessageRecipient recipients = new MessageRecipient();

        for (int i = 0; i < numbers.length; i++) {

            String number = numbers[i];

            if ( (number == null ) || (number.length() <= 0 ) ){
                continue;
            }

            number = number.replace(";", "");
            // Only strings that Utils.isPhoneNumber accepts are rewritten into the formatter's
            // internal form; anything else is stored as it is once the semicolons are removed.
            if( Utils.isPhoneNumber(number) ) {
                number = UCCMainApp.getInstance().getFormatter().getInternalPhone(number);
            }

            if (recipients.getForNumber(number) == null) {
                String name = null;

                if (names != null && i < names.length) {
                    name = names[i].replace(";", "");
                }
                // A status index past the end of the array falls back to IDLE here, unlike the
                // CONNECTED default used when status text is parsed.
                int status = FGIMC_RECIPIENT_IDLE;

                if (statuses != null && i < statuses.length) {
                    status = statuses[i];
                }

                recipients.add(new MessageRecipient(number, name, status));

            }
        }

        recipients.sortByNameAndNumberAsc();

        return recipients;
    }

    /**
     * Overrides ArrayList equality, so two instances compare by number, name and status only, and
     * any recipients they contain are ignored.
     */
    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // null check
        if (!(o instanceof MessageRecipient))
            return false;
        // type check and cast
        MessageRecipient recipient = (MessageRecipient) o;
        // field comparison
        return  ((number == null ? recipient.number == null : number.equals(recipient.number))
                && (name == null ? recipient.name == null : name.equals(recipient.name))
                && status == recipient.status
        );
    }


    /**
     * Combines the same three fields as equals, using the multipliers 17 and 31; list contents
     * take no part, so instances that are equal always hash alike.
     */
    @Override
    public int hashCode() {
        int rescode = 17;

        final int prime = 31;

        rescode = rescode * prime + (number == null? 0: number.hashCode());
        rescode = rescode * prime + (name == null? 0: name.hashCode());
        rescode = rescode * prime + status;

        return rescode;
    }


    /**
     * ascending holds 1 or -1 and multiplies each result, so descending order is the exact reverse
     * of ascending. When ascending, a null recipient, number or name sorts before a non-null one.
     */
    private static class MessageRecipientComparator implements Comparator<MessageRecipient> {

        private int compareBy = MessageRecipientComparator.COMPARE_BY_NUMBER;
        private int ascending = 1;

        public static final int COMPARE_BY_NUMBER = 0;
        public static final int COMPARE_BY_NAME_AND_NUMBER = 1;

        MessageRecipientComparator(int compareBy, boolean ascending ) {
            this.compareBy = compareBy;
            this.ascending = ascending ? 1 : -1;
        }

        private int compareNumbers(MessageRecipient recipient1, MessageRecipient recipient2) {

            if( recipient1.number == null ) {
                return recipient2.number == null ? 0 : -ascending;
            }

            if( recipient2.number == null ){
                return ascending;
            }

            return ascending * (recipient1.number.compareTo( recipient2.number ));
        }

        private int compareNames(MessageRecipient recipient1, MessageRecipient recipient2) {

            if( recipient1.name == null ) {
                return recipient2.name == null ? 0 : -ascending;
            }

            if( recipient2.name == null ){
                return ascending;
            }

            // String.compareTo is case-sensitive, so "Bob" sorts before "alice" because uppercase
            // letters have lower code points.
            return ascending * (recipient1.name.compareTo( recipient2.name ));
        }

        @Override
        public int compare(MessageRecipient recipient1, MessageRecipient recipient2) {
            if( recipient1 == null ) {
                return -ascending;
            }

            if( recipient2 == null ) {
                return ascending;
            }

            // A compareBy value other than the two constants leaves the result at 0, so every pair
            // counts as equal.
            int result = 0;

            if(compareBy == COMPARE_BY_NUMBER) {

                result = compareNumbers( recipient1, recipient2 );

            }
            else if(compareBy == COMPARE_BY_NAME_AND_NUMBER) {

                    result = compareNames( recipient1, recipient2 );

                    if( result == 0 ){
                        result = compareNumbers( recipient1, recipient2 );
                    }

            }

            return result;
        }

    }



    private static final
    MessageRecipientComparator mComparatorByNameAndNumberAsc = new MessageRecipientComparator( MessageRecipientComparator.COMPARE_BY_NAME_AND_NUMBER, true );

    public void sortByNameAndNumberAsc( ) {

        Collections.sort( this, mComparatorByNameAndNumberAsc );

    }



    /**
     * Returns the first entry that matches, or null. A non-null number is matched with
     * PhoneNumberUtils.compare, which allows for formatting differences, not exact string
     * equality. A null number matches only an entry whose number is also null.
     */
    public MessageRecipient getForNumber( String number ) {

        for( MessageRecipient recipient : this ) {
            if ( number != null ) {

                if (PhoneNumberUtils.compare( number, recipient.number)) {
                    return recipient;
                }

            } else if (recipient.number == null) {

                return recipient;
            }
        }

        return null;

    }

    /**
     *
     *
     * replace any occurrences of ";" , if recipient.number !=null && length > 0 then format it and append to a string
     *
     ***/
    public String getRecipientsNumbersAsString() {

        StringBuilder builder = new StringBuilder();

        for( MessageRecipient recipient : this ) {

            if ( recipient != null && recipient.number != null && recipient.number.length() > 0 ) {
                // The separator goes in only before the second and later numbers, so the result
                // has no leading or trailing ";". Null or empty numbers add nothing.
                if (builder.length() > 0) {
                    builder.append(";");
                }

                // Rewrites each stored number in place, so the list keeps the formatted numbers
                // afterwards. Unlike getRecipients, this runs the formatter without an
                // isPhoneNumber check.
                recipient.number = recipient.number.replace(";", "");
                recipient.number = UCCMainApp.getInstance().getFormatter().getInternalPhone(recipient.number);

                builder.append(recipient.number);
            }

        }

        return builder.toString();
    }


}
