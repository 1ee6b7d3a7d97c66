/*
 * Declares Lines as an empty class with no members or annotations.
 */
package com.norlerel.digits.coresdk.database.model

class Lines
