package ad.display;

/**
 * ロードエラーのエラーコードです。
 *
 */
public enum ErrorCode
{
	/** パラメータエラー */
	PARAM,

	/** 認証エラー */
	AUTHORITY,

	/** 広告情報のサーバレスポンスエラーです。 */
	RESPONSE,

	/** ネットワークエラー */
	NETWORK_NOT_READY,

	/** ネットワークエラー */
	NETWORK,

	/** 未知のエラー */
	UNKNOWN,

	AD_NOT_READY,

	NOT_DELIVERY_AD,

	/** 広告の表示時間が完了を超えた */
	SHOW_TIMEOUT,

	/**
	 * Constants carry no data; compare them by identity or name.
	 */
	PERMISSION;

	private ErrorCode()
	{
	}
}
