/*
 * Forwards each console message from the web page to the MraidView's result receiver as a LOGGING
 * action, and also writes it to the debug log.
 */
package ad.view2;

import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import ad.cache.SdkUtils;

import app.ad.fullboard.ActionHost;

public class ConsoleLogChromeClient extends WebChromeClient {

    public final MraidView logger;

    public ConsoleLogChromeClient(MraidView mraidView) {
        this.logger = mraidView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Bundle bundle = new Bundle();
        // The bundle holds the level under a fixed key and the text under the LOGGING type's name;
        // it is sent with LOGGING's ordinal as the result code.
        bundle.putString("console_message_level", consoleMessage.messageLevel().toString());
        bundle.putString(ActionHost.ActionType.LOGGING.toString(), consoleMessage.message());
        MraidView.getResultReceiver(this.logger).send(ActionHost.ActionType.LOGGING.ordinal(), bundle);
        SdkUtils.logDebug(consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
