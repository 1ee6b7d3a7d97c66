/*
 * Looks for prefix as a contiguous run in phoneNo, starting where phoneNo first has prefix's first
 * character. A null argument, or a prefix longer than phoneNo, gives false.
 */
package com.valsaro.digits.util;

public class StringMatcher {

    public  static boolean match(String phoneNo, String prefix) {
        boolean status = false;
        int offset = 0;
        int index = 0;
        if(phoneNo != null && prefix != null) {
            if(prefix.length() > phoneNo.length()){
                return status;
            }
            do{
                if(prefix.charAt(index) == phoneNo.charAt(offset)){
                    offset++;
                    index++;
                }else{
                    // Once matching has begun, a mismatch ends the search rather than trying a
                    // later start; "9123" with "12" gives true.
                    if(index > 0){
                        break;
                    }
                    offset++;
                }
            }while(offset < phoneNo.length() && index < prefix.length());
            if(index == prefix.length()){
                status = true;
            }
        }
        return status;
    }
}
