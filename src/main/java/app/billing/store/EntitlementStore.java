/*
 * Persists two records, a subscription expiry and free/paid ticket counts, in the
 * SharedPreferences returned by d_2.a. Each record is written big-endian by its writeTo and
 * followed by the CRC32 of those bytes. It is then AES-encrypted with the first 32 characters of
 * encryptionKey as key bytes and stored Base64-encoded. The constructor reverses this and resets
 * any record whose length or checksum does not match. Ticket and expiry methods change the
 * in-memory state, log events through the application and then save; BillingViewModel also writes
 * ticketState directly before calling saveTicketState.
 */
package app.billing.store;

import android.content.SharedPreferences;
import android.util.Base64;

import app.billing.BillingViewModel;

import app.billing.ui.AnalyticsApplication;

import b.o.d_2;

import c.a.a.a.l;

import com.sample.android.trivialdrivesample.TrivialDriveApplication;
import com.sample.android.trivialdrivesample.billing.BillingDataSource;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EntitlementStore {
    public static String encryptionKey = "MLKDIxI9Cw8jrM7OcfoMAAAEBQOBgw4PMLKDCwiAgwABqhQDWsm1ALctRH2L4hRpIgZE0NarUMSmsBCxbG33w23v+jzhBxsdfnhTa9Ao07uK6CDEQB9sM/Ms21RaKo3u7XYUDqjkfpsfNKixjphoXfeIf9u+NrEVYYkyuZP3nT2jMI6snPzZ3y/SB+oQLzIwNtSt95XrOFnVhgM5fskjVNvrBChFIoK4Yp+nsrxvF4vsesesJvGyrNxjazvJ5qlIVrLSFZIRq7/QRo9/m+gyzNWq5AKA5X1mtXwPOIW1armaUaABKQuO9I3I1mBzXAnVAv9yeGa0Ckd/0ibARYZQp5ruu0ltCOCWIZC9ASf19OVlzwjjJU3RDjhEC6rvLRH3/X0BAgEB";

    public TrivialDriveApplication application;

    public ExpiryState expiryState;
    public TicketState ticketState;

    public EntitlementStore(TrivialDriveApplication application) {
        this.application = application;

        expiryState = new ExpiryState();
        String encodedExpiryState = d_2.a(this.application.getApplicationContext()).getString("expires_date", null);

        if (encodedExpiryState != null) {
            byte[] expiryState_bytes = decrypt(encryptionKey.substring(0, 32), encodedExpiryState);
            // If decryption returns null, the freshly reset state from the constructor is kept.
            if (expiryState_bytes != null) {
                boolean deserialized = false;
                long expiryChecksum = 0;

                // The bytes must be exactly 16 state bytes plus the 8-byte checksum (24); any
                // other length resets the state below.
                if (expiryState_bytes.length == (expiryState.size() + 8)) {
                    deserialized = true;
                    ByteBuffer byteBuffer = ByteBuffer.wrap(expiryState_bytes);
                    expiryState.readFrom(byteBuffer);
                    expiryChecksum = byteBuffer.getLong();
                }

                // The CRC is recomputed from the re-serialized fields and compared with the stored
                // value, so altered state bytes are very likely to trigger a reset.
                long currentChecksum = deserialized ? checksum(expiryState.toBytes()) : 0;

                if (!deserialized || (currentChecksum != expiryChecksum)) {
                    expiryState.reset();
                }
                else {
                }
            }
        }

        ticketState = new TicketState();
        String encodedTicketState = d_2.a(this.application.getApplicationContext()).getString("ticket_count", null);

        // With no stored record, freeTickets is -1, a value reset() never gives, unlike a record
        // that failed validation (0); getTicketTotal counts this -1.
        if (encodedTicketState == null) {
            ticketState.freeTickets = -1;
        }
        else {
            byte[] ticketState_bytes = decrypt(encryptionKey.substring(0, 32), encodedTicketState);
            if (ticketState_bytes != null) {
                boolean deserialized = false;
                long ticketChecksum = 0;
                // Ticket layout is 20 state bytes plus the 8-byte checksum, 28 in total.
                if (ticketState_bytes.length == (ticketState.size() + 8)) {
                    deserialized = true;
                    ByteBuffer byteBuffer = ByteBuffer.wrap(ticketState_bytes);
                    ticketState.readFrom(byteBuffer);
                    ticketChecksum = byteBuffer.getLong();
                }

                long currentChecksum = deserialized ? checksum(ticketState.toBytes()) : 0;

                if (!deserialized || (currentChecksum != ticketChecksum)) {
                    ticketState.reset();
                }
                else {
                }
            }
        }
    }

    /**
     * Key bytes come from String.getBytes in the default charset; any failure, such as bad Base64,
     * a wrong key length or bad padding, gives null instead of an exception.
     */
    public byte[] decrypt(String key, String encodedEncryptedValue) {
        try {
            byte[] bytes = Base64.decode(encodedEncryptedValue, Base64.DEFAULT);
            byte[] raw = key.getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decryptedBytes = cipher.doFinal(bytes);
            return decryptedBytes;
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Output is Base64 without line breaks, or null on any failure, which the save methods treat
     * as "write nothing".
     */
    public String encrypt(String key, byte[] originalBytes) {
        try {
            byte[] raw = key.getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encryptedBytes = cipher.doFinal(originalBytes);
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Reads cached details from the application's BillingViewModel data source and logs a purchase
     * with title, currency and price divided by 1E06F, e.g. 1990000 micros becomes 1.99; without
     * cached details nothing is logged.
     */
    public void publishSkuDetails(String sku) {
        BillingViewModel billingViewModel = application.components.billingViewModel;
        BillingDataSource dataSource = billingViewModel.dataSource;

        l skuDetails = dataSource.getSkuDetails(sku);

        if (skuDetails == null) {
        }
        else {
            application.logPurchase(skuDetails.a(), skuDetails.b.optString("title"), skuDetails.b.optLong("price_amount_micros") / 1E06F, skuDetails.b.optString("price_currency_code"));
        }
    }

    /**
     * readFrom must read fields in the order writeTo writes them, and size must equal the bytes
     * written, since loading checks length and checksum against it.
     */
    abstract class EntitlementState {
        public abstract void readFrom(ByteBuffer byteBuffer);
        public abstract byte[] toBytes();
        public abstract int size();
        public abstract void writeTo(ByteBuffer byteBuffer);
    }

    public class ExpiryState extends EntitlementState {
        public int version;
        public long expiry;
        public int flags;

        private static final int VERSION = 0;

        public ExpiryState() {
            reset();
        }

        @Override
        public void readFrom(ByteBuffer byteBuffer) {
            version = byteBuffer.getInt();
            flags = byteBuffer.getInt();
            expiry = byteBuffer.getLong();
        }

        @Override
        public byte[] toBytes() {
            ByteBuffer byteBuffer = ByteBuffer.allocate(size());
            writeTo(byteBuffer);
            return byteBuffer.array();
        }

        @Override
        public int size() {
            // 4 + 4 + 8 = 16 bytes: version, flags, expiry.
            return Integer.BYTES + Integer.BYTES + Long.BYTES;
        }

        @Override
        public void writeTo(ByteBuffer byteBuffer) {
            byteBuffer.putInt(version);
            byteBuffer.putInt(flags);
            byteBuffer.putLong(expiry);
        }

        /**
         * Also the fallback for invalid stored data; expiry 0 makes isSubscriptionActive report
         * inactive.
         */
        public void reset() {
            version = VERSION;
            expiry = 0;
            flags = 0;
        }
    }

    /**
     * State then checksum go into a buffer of size() + 8 to match the layout the constructor
     * checks; if encryption returns null the old stored value stays, and commit writes
     * synchronously.
     */
    public void saveExpiry(ExpiryState expiryState) {
        SharedPreferences sharedPrefs = d_2.a(application.getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();

        long checksum = checksum(expiryState.toBytes());

        // 状態の後ろにチェックサムを付けて暗号化する
        ByteBuffer byteBuffer = ByteBuffer.allocate(expiryState.size() + 8);
        expiryState.writeTo(byteBuffer);
        byteBuffer.putLong(checksum);

        String encodedExpiryState = encrypt(encryptionKey.substring(0, 32), byteBuffer.array());

        if (encodedExpiryState == null) {
            return;
        }

        editor.putString("expires_date", encodedExpiryState);
        editor.commit();
    }

    public class TicketState extends EntitlementState {
        public int version;
        public int freeTickets;
        public int paidTickets;
        public long timestamp;

        private static final int VERSION = 0;

        public TicketState() {
            super();
            reset();
        }

        @Override
        public void readFrom(ByteBuffer byteBuffer) {
            version = byteBuffer.getInt();
            freeTickets = byteBuffer.getInt();
            paidTickets = byteBuffer.getInt();
            timestamp = byteBuffer.getLong();
        }

        @Override
        public byte[] toBytes() {
            ByteBuffer byteBuffer = ByteBuffer.allocate(size());
            writeTo(byteBuffer);
            return byteBuffer.array();
        }

        @Override
        public int size() {
            // 4 + 4 + 4 + 8 = 20 bytes: version, freeTickets, paidTickets, timestamp.
            return Integer.BYTES + Integer.BYTES + Integer.BYTES + Long.BYTES;
        }

        @Override
        public void writeTo(ByteBuffer byteBuffer) {
            byteBuffer.putInt(version);
            byteBuffer.putInt(freeTickets);
            byteBuffer.putInt(paidTickets);
            byteBuffer.putLong(timestamp);
        }

        public void reset() {
            version = VERSION;
            freeTickets = 0;
            paidTickets = 0;
            timestamp = 0;
        }
    }

    /**
     * Same layout and failure handling as saveExpiry, stored under "ticket_count".
     */
    public void saveTicketState(TicketState ticketState) {
        SharedPreferences sharedPrefs = d_2.a(application.getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();

        long checksum = checksum(ticketState.toBytes());

        // 状態の後ろにチェックサムを付けて暗号化する
        ByteBuffer byteBuffer = ByteBuffer.allocate(ticketState.size() + 8);
        ticketState.writeTo(byteBuffer);
        byteBuffer.putLong(checksum);

        String encodedTicketState = encrypt(encryptionKey.substring(0, 32), byteBuffer.array());

        if (encodedTicketState == null) {
            return;
        }

        editor.putString("ticket_count", encodedTicketState);
        editor.commit();
    }

    public long getTicketTime() {
        return ticketState.timestamp;
    }

    /**
     * CRC32 value from 0 to 2^32-1, returned as a long and stored with putLong.
     */
    public long checksum(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    /**
     * Uses a fixed US-locale pattern in the default time zone, with a new formatter per call.
     */
    public String formatDate(long timeInMillis) {
        Date date = new Date(timeInMillis);
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        return df.format(date);
    }

    /**
     * The argument is the new total, not an increment; its difference from getTicketTotal picks
     * the branch. A rise goes to free tickets: free -1, paid 0, target 3 gives a difference of 4,
     * free becomes 3, and 3 is logged (the smaller of difference and new free count).
     */
    public void applyTicketDelta(int deltaTicket) {
        int currentTicketTotal = getTicketTotal();

        final int deltaTickets = deltaTicket - currentTicketTotal;

        if (deltaTickets > 0) {
            ticketState.freeTickets += deltaTickets;

            int freeTicketsToUse = deltaTickets > ticketState.freeTickets ? ticketState.freeTickets : deltaTickets;
            application.logTicketEvent(AnalyticsApplication.TicketAction.Get_Free_Ticket, freeTicketsToUse);
        }
        else {
            // A drop comes from paid tickets first, the shortfall from free. Example: free 3, paid
            // 5, target 1 gives -7, paid -2 then free 1 and paid 0, logging 2 free and 5 paid
            // used. A zero difference changes nothing but still saves.
            int freeTicketCount = ticketState.freeTickets;
            int paidTicketCount = ticketState.paidTickets;

            ticketState.paidTickets += deltaTickets;

            if (ticketState.paidTickets < 0) {
                ticketState.freeTickets += ticketState.paidTickets;
                ticketState.paidTickets = 0;
            }

            int freeTicketsToUse = freeTicketCount - ticketState.freeTickets;
            int paidTicketsToUse = paidTicketCount - ticketState.paidTickets;

            if (freeTicketsToUse > 0) {
                application.logTicketEvent(AnalyticsApplication.TicketAction.Use_Free_Ticket, freeTicketsToUse);
            }

            if (paidTicketsToUse > 0) {
                application.logTicketEvent(AnalyticsApplication.TicketAction.Use_Paid_Ticket, paidTicketsToUse);
            }
        }

        saveTicketState(ticketState);
    }

    /**
     * The timestamp is set first so the save inside applyTicketDelta stores it.
     */
    public void applyTicketDeltaAt(int deltaTicket, long timestamp) {
        ticketState.timestamp = timestamp;
        applyTicketDelta(deltaTicket);
    }

    public int getTicketTotal() {
        return ticketState.freeTickets + ticketState.paidTickets;
    }

    /**
     * Active until three minutes (180,000 ms) past the stored expiry by wall-clock time, so a
     * reset expiry of 0 reads as inactive.
     */
    public boolean isSubscriptionActive() {
        // 期限後3分の猶予
        final long expiry = expiryState.expiry + 1000 * 60 * 3;

        long now = System.currentTimeMillis();
        if (now < expiry) {
            return true;
        }
        else {
            long delta = now - expiry;
            return false;
        }
    }

    /**
     * Sets expiry to 24 hours (86,400,000 ms) from now only if later than the current one, so it
     * never shortens; flags are cleared and saved only on change.
     */
    public void extendExpiry() {
        long futureExpiry = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
        if (expiryState.expiry < futureExpiry) {
            expiryState.expiry = futureExpiry;
            expiryState.flags = 0;
            saveExpiry(expiryState);
        }
    }
}
