/*
 * Rebuilds a ModuleAvailabilityResponse from a SafeParcel-encoded Parcel, where field 1 is a
 * boolean and field 2 is an int, read in whatever order they arrive.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

// w0 = helpers classes/CREATOR para responses do serviço de Play ModuleInstall
public final class ModuleAvailabilityResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        boolean flag = false;
        int i = 0;
        // validateObjectHeader returned the end offset of this object; looping up to it and then
        // calling ensureAtEnd keeps the read inside the object's bounds.
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                // Unknown field IDs are skipped, not rejected. Absent fields keep false and 0, so
                // a parcel holding only field 2 = 3 yields (false, 3).
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                i = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new ModuleAvailabilityResponse(flag, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleAvailabilityResponse[i];
    }
}
