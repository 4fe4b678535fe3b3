/*
 * Three int compile-time constants with consecutive values, copied into reading classes at compile
 * time.
 */
package app.billing.ui;

public final class XmlIds {
    public static final int appsflyer_backup_rules = 2131689472;
    public static final int network_security_config = 2131689473;
    public static final int remote_config_defaults = 2131689474;
}
