/*
 * Supplies a comparator chart with the contents of each cell and each group's image. Cell contents
 * come from the ComparatorChartData held in data, where one flat list stores the cells chunk by
 * chunk, with one entry per group inside each chunk. chunkDataOf turns a chunk and a group into a
 * single index into that list. groupImageOf sends the group's numeric id to the user photo
 * provider and hands the bitmap back through GroupImageCallBack. data must be set before
 * chunkDataOf runs, and context before groupImageOf runs.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder;

import android.content.Context;
import android.graphics.Bitmap;

import com.zoho.crm.analyticslibrary.charts.chartData.ComparatorChartData;
import com.zoho.crm.analyticslibrary.charts.dataClass.ComparatorDataProvider;
import com.zoho.crm.analyticslibrary.database.photoProvider.ZCRMUserPhotoProvider;
import com.zoho.crm.charts.commons.ZCRMGrowth;
import com.zoho.crm.charts.commons.ZCRMOutcome;
import com.zoho.crm.charts.comparator.ZCRMChunkData;
import com.zoho.crm.charts.comparator.ZCRMComparatorChunk;
import com.zoho.crm.charts.comparator.ZCRMComparatorDataAdaptor;
import com.zoho.crm.charts.comparator.ZCRMComparatorGroup;
import com.zoho.crm.sdk.android.common.CommonUtil;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Iterator;

public final class ComparatorChartAdaptor implements ZCRMComparatorDataAdaptor {
    /**
     * Package-private and not set in this class, so whoever creates the adaptor must assign both
     * fields before the chart calls into it.
     */
    ComparatorChartData data;
    Context context;

    /**
     * Walks the group names in order and returns the position of the first one equal to groupName,
     * using null-safe equality, or -1 if none matches.
     */
    private final int indexOfGroup(String groupName) {
        Iterator<String> iterator = this.data.getGroups().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            String group = iterator.next();
            int nextIndex = index + 1;
            // The index only goes negative if the counter wraps past Integer.MAX_VALUE, and then
            // throwIndexOverflow throws an exception.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (Intrinsics.areEqual(groupName, group)) {
                return index;
            }
            index = nextIndex;
        }
        return -1;
    }

    @Override
    public ZCRMChunkData chunkDataOf(ZCRMComparatorChunk chunk, ZCRMComparatorGroup group) {
        // The chunk's position times the group count gives the start of that chunk's run of cells.
        // For example, with 3 groups, chunk 2 and group 1 give 2 * 3 + 1 = 7.
        int chunkOffset = this.data.getChunks().indexOf(chunk.getName()) * this.data.getGroups().size();
        String groupName = group.getName();
        Object entry = this.data.getChunkData().get(chunkOffset + indexOfGroup(groupName));
        ComparatorDataProvider.ChunkDetails chunkDetails = (ComparatorDataProvider.ChunkDetails) entry;
        // Cells without a rate get the short label-and-value form. Once a rate is present, outcome
        // and growth are also required, and throwNpe throws a NullPointerException if either is
        // null.
        if (chunkDetails.getData().getRate() != null) {
            String label = chunkDetails.getData().getLabel();
            // The value is narrowed to int by a cast before it reaches ZCRMChunkData.
            int value = (int) chunkDetails.getData().getValue();
            String rate = chunkDetails.getData().getRate();
            if (rate != null) {
                ZCRMOutcome outcome = chunkDetails.getData().getOutcome();
                if (outcome != null) {
                    ZCRMGrowth growth = chunkDetails.getData().getGrowth();
                    if (growth != null) {
                        return new ZCRMChunkData(label, value, rate, outcome, growth);
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        return new ZCRMChunkData(chunkDetails.getData().getLabel(), (int) chunkDetails.getData().getValue());
    }

    @Override
    public void groupImageOf(ZCRMComparatorGroup group, Function1<? super Bitmap, Unit> bitMap) {
        Long userId;
        // The id is turned into a string and parsed as a long. A null or non-numeric id loads
        // nothing, and bitMap is then never called.
        if (group.getId() != null && (userId = StringsKt.toLongOrNull(String.valueOf(group.getId()))) != null) {
            ZCRMUserPhotoProvider.Companion.getInstance().loadPhoto(this.context, userId.longValue(), CommonUtil.PhotoSize.THUMB, new GroupImageCallBack(bitMap));
        }
    }
}
