package com.pelridex.myspirittools;

/**
 * Texts, addresses and account ids of the share screen (MoreActivity). Ids and keys are
 * placeholders, not real accounts.
 */
public class Constants {
	/** Share choices, in the order MoreActivity handles them. */
	public static final String[] actionSheetOptions = { "Facebook", "Twitter", "Email", "SMS" };

	public static final String MESSAGE_SEND_TO = "";
	public static final String MESSAGE_TEXT_SHARE = "I am using My Spirit Tools for meditation.";

	public static final String[] EMAIL_RECIPIENTS = {};
	public static final String EMAIL_SUBJECT = "My Spirit Tools";
	public static final String EMAIL_TEXT_SHARE = "I am using My Spirit Tools for meditation.";

	public static final String TWITTER_CONSUMER_KEY = "twitter-consumer-key";
	public static final String TWITTER_SECRET_KEY = "twitter-secret-key";
	public static final String TWITTER_TEXT_SHARE = "I am using My Spirit Tools for meditation. ";
	public static final String TWITTER_LINK = "http://example.com/myspirittools?";

	public static final String FACEBOOK_ID = "facebook-app-id";
	public static final String FACEBOOK_TEXT_SHARE = "I am using My Spirit Tools for meditation.";
	public static final String FACEBOOK_LINK = "http://example.com/myspirittools";
	public static final String[] PERMISSIONS = { "publish_stream" };
}
