/*
 * Declares an empty class with no constants or members.
 */
package com.evbedex.romadianashow.domain.extension

class PlayerConstant
