/*
 * Wraps the account list given at construction; both retrieveAccounts overloads return that same
 * list whatever token or msisdn is passed.
 */
package com.valsaro.dsdk.sdk.model

class AccountsLinesDetail(private val accounts : List<AccountLineDetails>) {
    fun retrieveAccounts(token: String): List<AccountLineDetails>{
        return  accounts
    }

    fun retrieveAccounts(msisdn: String, token: String): List<AccountLineDetails> {
        return accounts
    }
}
