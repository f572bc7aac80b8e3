/*
 * Reads a zip archive split over several files as one continuous stream. openSegment finds segment
 * files by index through findSegment, which builds candidate names from path, name and nameNoExt
 * and can ask the listener for another directory; found files are cached in list. read drains the
 * open segment and moves on to the next one until maxSegment is done, and currentOffset tracks the
 * position inside the open segment.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.FileSeekInputStream;
import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.archive.SplitArchiveListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ZipSplitInputStream
  extends InputStream {
    
    protected SplitArchiveListener listener;
    
    /**
     * Starts at 0, so the stream given to the constructor serves as segment 0.
     */
    protected int currentSegment;
    /**
     * Reset to 0 whenever another segment opens, and set by seek.
     */
    protected long currentOffset =0;
    protected int maxSegment =0;
    
    /**
     * Filled on demand by openSegment; each index passed there must lie within its bounds.
     */
    protected File list[];
    SeekInputStream currentFile;
    
    protected String path;
    protected String name;
    protected String nameNoExt;
    
    public ZipSplitInputStream(SeekInputStream parent) {
    	currentFile = parent;
    }
    
    
    private final byte[] temp = new byte[1];
    
    public int read() throws IOException {
        // the multi-byte read already advances currentOffset
        int i = read(temp, 0, 1);
        if (i == -1) return i;
        // Masks to 0..255 so a 0xFF byte is not taken for end of stream.
        return temp[0]&0xff;
    }

    public int read(byte[] b, int pos, int len)
      throws IOException {
        int segmentCount, bytes_read;

        // With no open file, for example after closeAll, reopens currentSegment first; if that
        // fails, reports end of stream.
        if ((currentFile == null) && (!openSegment(currentSegment))) {
            return -1;
        }

        bytes_read =0;

        while(len > 0) {
            segmentCount = currentFile.read(b, pos, len);
            // At a segment's end, stops at maxSegment or when the next segment can't be found,
            // else opens it and loops counting nothing, e.g. asking 100 bytes with 30 left reads
            // 30 here and 70 from the next.
            if(segmentCount ==-1) {
                if(currentSegment ==maxSegment) {
                    break;
                }

                if(!openSegment(currentSegment +1)) {
                    break;
                }
                segmentCount =0;
            }

            pos += segmentCount;
            len -= segmentCount;
            bytes_read += segmentCount;
            currentOffset += segmentCount;
        }
        // Gives -1 only when no byte was copied, so a read cut short at the last segment still
        // returns its partial count.
        return((bytes_read !=0) ?bytes_read: -1);
    }
    
    public void closeAll()
      throws IOException {
        if (currentFile != null) {
            currentFile.close ();
            // Nulling lets the next read reopen currentSegment.
            currentFile = null;
        }
	}
    
    public void seek (int desiredSeg, long position)
      throws IOException {
        // If the segment can't be opened, the position is left as it was.
        if (openSegment (desiredSeg)) {
            // open the segment, and do the seek
            // (open seg probably did anyway)
            currentFile.seek (position);
            currentOffset =position;
         }
        
	}
    
    public boolean openSegment (int desiredSeg1)
      throws IOException {
        
        File file = null;
        
        // Already open on that segment, so its read position is kept.
        if ((currentFile != null) && (desiredSeg1 == currentSegment )) {
            return(true);
        }
        
        file = list[desiredSeg1];
        if (file != null ) {
            // have segment, if not current
            currentSegment =desiredSeg1;
            if (currentFile != null) {
                currentFile.close ();
            }
            currentFile = new FileSeekInputStream(file);
            currentOffset =0;
            return true;
        }
        
        // ok, here the segment isn't in our list
        // lets go look for it please
        file = findSegment (desiredSeg1);
        if(file !=null) {
            list[desiredSeg1] = file;
            currentSegment =desiredSeg1;
            if (currentFile != null) {
                currentFile.close ();
                }
            currentFile = new FileSeekInputStream (file);
            currentOffset =0;
            return true;
        }
       // Not found: any open file stays current.
       return(false);
    }
    
    protected File findSegment(int desiredSeg)
      throws ArchiveException {
        String segNameP, segNameE, file;
        File f;
        
        // Tries each name in one directory and breaks out of the labelled block with f set once a
        // file exists; otherwise asks the listener for another directory and retries, and a null
        // answer from the listener ends the search with null.
        postfix: {
        int seg =desiredSeg;
        int num =seg +1;
        // Names use the number seg+1, e.g. seg 2 gives ".z03" and ".003", seg 14 gives ".z15" and
        // ".015".
        if(num <10) {
            // prefix them with a 0 if the segment < 10
            segNameP = ".z0"+ num;
            segNameE = ".00"+ num;
               }
        else if (num <100) {
            // prefix the numeric extension with a 0 if the segment < 100
            segNameP = ".z"+ num;
            segNameE =".0"+ num;
        }
        else {
            segNameP =".z"+ num;
            segNameE = "."+ num;
        }
        
        // start looking in the current directory
        file = path;
        
            for(;;) {
                
                if(seg ==maxSegment) {
                    if     (nameNoExt !=null){
                        f = new File(file +nameNoExt+".zip");
                        if(f.isFile()) {
                            break postfix;
                        }
                    }
                    // user didn't specify so we try the base name
                    f = new File(file +name +".zip");
                    if(f.isFile()) {
                        break postfix;
                    }
                    
                    // if all else fails, see if the .zip extension was omitted
                    f = new File(file +name);
                    if(f.isFile()) {
                        break postfix;
                        }
                }
                else {
                    // Now we will check the set you supplied, prefixing their
                    // segments with the appropriate numbers
                    
                    if     (nameNoExt !=null) {
                        f = new File(file +nameNoExt +segNameP);
                        if(f.isFile()) {
                            break postfix;
                        }
                    }
                    
                    // if the segments are .ext.zNN or .ext.zN, then we'll check that
                    f = new File(file +name +segNameP);
                    if(f.isFile()) {
                        break postfix;
                    }
                    
                    // Numeric extensions are tried only from seg 99 on.
                    if (seg >=99) {
                        if     (nameNoExt !=null){
                            f = new File(file +nameNoExt +segNameE);
                        if(f.isFile()) {
                            break postfix;
                            }
                        }
                               // if the segments are .ext.NNN or .ext.N, then we'll check that
                        f = new File(file +name +segNameE);
                        if(f.isFile()) {
                            break postfix;
                    }
                }
                    
                    if (seg ==0) {
                        if     (nameNoExt !=null) {
                            f = new File(file +nameNoExt +".exe");
                            if (f.isFile()) {
                                break postfix;
                            }
                                       }
                        
                        f = new File(file +name +".exe");
                        if(f.isFile()) {
                        break postfix;
                        }
                         }
                   }
                    // Without a listener, only one directory is searched.
                    if(listener ==null) {
                        return(null);
                    }
                    
                    file = listener.getSplitDirectory(name, seg, file, 1);
                    if(file ==null) {
                        f = null;
                        // abort request so don't call again
                        break postfix;
                    }
                    
                    // Names are appended straight to this string, so it needs a trailing
                    // separator; it also becomes path for later searches.
                    if(!file.endsWith(File.separator)) {
                        file += File.separator;
                    }
                    path =file;
            }
    
        }
        return(f);
    }
    
    public int available() {
    		return(1);
    }
    
    /**
     * Releases nothing; closeAll is what closes the open segment.
     */
    public void close() 
      throws IOException {
    }
    
   
}
