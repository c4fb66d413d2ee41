package moduleinstall.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public final class ModuleInstallResponseCreator implements Parcelable.Creator<ModuleInstallResponse> {
    @Override
    public final ModuleInstallResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.M(parcel);
        // Field 1 fills sessionId and field 2 fills done; missing fields leave 0 and false.
        int sessionId = 0;
        boolean done = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 1) {
                sessionId = SafeParcelReader.E(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.L(parcel, header);
            } else {
                done = SafeParcelReader.v(parcel, header);
            }
        }
        SafeParcelReader.t(parcel, end);
        return new ModuleInstallResponse(sessionId, done);
    }

    @Override
    public final ModuleInstallResponse[] newArray(int size) {
        return new ModuleInstallResponse[size];
    }
}
