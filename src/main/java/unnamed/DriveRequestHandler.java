/*
 * Describes a Drive message that takes a request, may refuse it by throwing zzjr.zzb, and exposes
 * a response, a code and options.
 */
package unnamed;

import com.google.android.gms.internal.drive.zzjr;

public interface DriveRequestHandler extends DriveMessage {
    void setRequest(zzjr request) throws zzjr.zzb;
    com.google.android.gms.internal.drive.s getResponse();
    int getCode();
    DriveOptions getOptions();
}
