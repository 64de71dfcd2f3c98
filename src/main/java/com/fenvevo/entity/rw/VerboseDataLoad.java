/*
 * Holds the size figures of one datafile and its disk. Node sums datafileSize and datafileUsedSize
 * across its entries and writes each entry's path, sizes and diskFree into its monitoring line.
 */
package com.fenvevo.entity.rw;

public class VerboseDataLoad {

    private String datafilePath;
    /**
     * Sizes are longs with no unit fixed here, and Node adds them without conversion.
     */
    private long datafileSize;
    private long datafileUsedSize;
    private long diskFree;
    /**
     * Not read by the monitoring line in Node.
     */
    private String diskName;

    public String getDatafilePath() {
        return datafilePath;
    }

    public void setDatafilePath( String datafilePath ) {
        this.datafilePath = datafilePath;
    }

    public long getDatafileSize() {
        return datafileSize;
    }

    public void setDatafileSize( long datafileSize ) {
        this.datafileSize = datafileSize;
    }

    public long getDatafileUsedSize() {
        return datafileUsedSize;
    }

    public void setDatafileUsedSize( long datafileUsedSize ) {
        this.datafileUsedSize = datafileUsedSize;
    }

    public long getDiskFree() {
        return diskFree;
    }

    public void setDiskFree( long diskFree ) {
        this.diskFree = diskFree;
    }

    public String getDiskName() {
        return diskName;
    }

    public void setDiskName( String diskName ) {
        this.diskName = diskName;
    }

}
