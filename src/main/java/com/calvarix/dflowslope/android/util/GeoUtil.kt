/*
 * Shared constants for geolocation tracking: notification and intent ids, limits on stored points,
 * post batches and retry backoff, and string keys for intents, stored data and the JSON fields of
 * each recorded point.
 */
package com.calvarix.dflowslope.android.util

/**
 * These ids all lie below Int.MAX_VALUE (2147483647), so each one is a valid Int.
 */
val GEOLOC_NOTIFICATION_IDENTIFIER = 2147467913
val GEOLOC_NOTIFICATION_LOGGED_OUT_IDENTIFIER = 2147483639
val GEOLOC_INTENT_IDENTIFIER = 2147473647
val GEO_FAILURE_COUNT_KEY = "geoFailureCount"
val GEO_FAILURE_TIME_KEY = "geoFailureTime"
val GEO_MAX_STORED_POINTS = 720  // cap in case work manager doesn't sync for a while
/**
 * 15 * 60 = 900 seconds, which is fifteen minutes.
 */
val GEO_BACKOFF_RETRY_INTERVAL = 15 * 60  // interval in seconds
val GEO_BACKOFF_TRY_LIMIT = 4
val GEO_MAX_POST_BATCH_SIZE = 100  // max additional post
val GEO_JOB_BC_RCVR = "GeoJobBroadcastReceiver"
val LOST_INTERNET_CONNECTION = "LOST_INTERNET_CONNECTION"
val GEOLOCATION_DATA = "com.calvarix.geolocationData"
val GEOLOCATION_MANUAL_DATA = "com.calvarix.geolocationManualData"
val GEO_TEST_DATA = "com.calvarix.geoTestData"
val GEO_MANUAL_TEST_DATA = "com.calvarix.geoManualTestData"
val DEVICE_IDENTIFIER = "identifierUUID"
val GEOLOCATION_JSON = "geolocationJson"
val GEO_POINTS = "geoPoints"
/**
 * Key for the UTC time, while TIMESTAMP_LOCAL holds the local time.
 */
val TIMESTAMP = "dateTimeRecordedUTC"
val TIME_ZONE = "timeZone"
val TIMESTAMP_LOCAL = "dateTimeRecordedLocal"
val TAGS = "tags"
val LATITUDE = "latitude"
val LONGITUDE = "longitude"
val SPEED = "speedInMetersPerSec"
val HORIZONTAL_ACCURACY = "horizontalAccuracy"
val IS_SUCCESS = "isSuccess"
val HIGH_ACCURACY = 100
val DEFAULT_ACCURACY = 102
val LOW_ACCURACY = 104
