// Stand-in for the UMP consent SDK (user-messaging-platform, not served): a consent error. The
// stand-in never fails, so nothing builds one but a caller of its own.
package com.google.android.ump

/**
 * The library's FormError also carries an error code. Only the message exists here.
 */
class FormError(val message: String)
