package com.norlerel.digits.coresdk.daasManager

/**
 * Works out to 4 * 1024 = 4096.
 */
private const val CAPACITY_4KB = 4096
