/*
 * A marker exception that is recorded with Crashlytics when log upload is confirmed.
 */
package com.ralrizo.viivo.account.settings

class UploadLogsException : Exception()
