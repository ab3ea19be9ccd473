/*
 * Rebuilds a ModuleInstallStatusUpdate from a SafeParcel Parcel with three int fields and two
 * nullable Long fields, skipping unknown IDs and checking the object end afterwards.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ModuleInstallStatusUpdateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // The Longs stay null unless fields 3 and 4 are present, while the ints default to 0.
        Long l = null;
        Long l2 = null;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    i2 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    l = SafeParcelReader.readLongObject(parcel, header);
                    break;
                case 4:
                    l2 = SafeParcelReader.readLongObject(parcel, header);
                    break;
                case 5:
                    i3 = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments follow field IDs 1 through 5 in order, so a parcel with field 1 = 2 and field
        // 5 = 7 gives (2, 0, null, null, 7).
        return new ModuleInstallStatusUpdate(i, i2, l, l2, i3);
    }

    /**
     * Gives Parcel a correctly typed array when it unparcels arrays of this type.
     */
    @Override
    public final Object[] newArray(int i) {
        return new ModuleInstallStatusUpdate[i];
    }
}
