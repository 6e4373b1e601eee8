/*
 * Orders ServicedDetail records by descending timestamp by comparing second to first; null
 * timestamps sort after every non-null one and compare equal to each other.
 */
package com.yy120.peihu.hugong;

import com.yy120.peihu.hugong.domain.ServicedDetail;

import java.util.Comparator;

public class DateComparator implements Comparator<ServicedDetail> {
    @Override
    public int compare(ServicedDetail first, ServicedDetail second) {
        return (second.getTimeStamp() == null && first.getTimeStamp() == null) ? 0 :
                first.getTimeStamp() == null ? 1 : second.getTimeStamp() == null ? -1 :
                (second.getTimeStamp().compareTo(first.getTimeStamp()));
    }
}
