package app.ad;

/** Owner type handed to {@link MacroUrlClient}. */
public interface WebCallback {

}
