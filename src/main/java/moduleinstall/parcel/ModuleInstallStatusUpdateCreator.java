/*
 * Rebuilds a ModuleInstallStatusUpdate from a SafeParcel-encoded Parcel by reading tagged fields
 * up to the object's end position. Ids 1 to 5 map to session id, state, bytes done, bytes total
 * and error code, and any other id is skipped.
 */
package moduleinstall.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

public final class ModuleInstallStatusUpdateCreator implements Parcelable.Creator<ModuleInstallStatusUpdate> {
    @Override
    public final ModuleInstallStatusUpdate createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int sessionId = 0;
        int state = 0;
        int errorCode = 0;
        // The byte counts are boxed Longs, so an absent field stays null, while the int fields
        // default to 0.
        Long bytesDone = null;
        Long bytesTotal = null;
        // The nested id checks route each field to its variable, and a repeated id keeps the last
        // value read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                SafeParcelReader.skipUnknownField(parcel, header);
                            } else {
                                errorCode = SafeParcelReader.readInt(parcel, header);
                            }
                        } else {
                            bytesTotal = SafeParcelReader.readLongObject(parcel, header);
                        }
                    } else {
                        bytesDone = SafeParcelReader.readLongObject(parcel, header);
                    }
                } else {
                    state = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                sessionId = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Confirms the reader consumed the parcel exactly up to the end position before the update
        // is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ModuleInstallStatusUpdate(sessionId, state, bytesDone, bytesTotal, errorCode);
    }

    @Override
    public final ModuleInstallStatusUpdate[] newArray(int size) {
        return new ModuleInstallStatusUpdate[size];
    }
}
