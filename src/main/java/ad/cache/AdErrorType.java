/*
 * Categories of ad failure, passed to listener onFailed callbacks and to error views.
 */
package ad.cache;

public enum AdErrorType {
  RESPONSE,
  NETWORK_NOT_READY,
  NETWORK,
  UNKNOWN,
  AD_STOCK_OUT,
  VIDEO,
}
