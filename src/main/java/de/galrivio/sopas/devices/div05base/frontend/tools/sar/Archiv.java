package de.galrivio.sopas.devices.div05base.frontend.tools.sar;

import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This Class implements the functionality of a "SAR" archive file.
 * The SAR File can be handled like the UNIX TAR archive.
 */

public class Archiv {

  /**
   * Written only into newly created archives; an existing archive keeps the version read from its
   * own header, because that header is written back unchanged.
   */
  static private final  int SAR_VERSION = 1;
    
  private File _archivFile;
  /**
   * Shared by all operations. Each one reloads it from the archive, or calls create for a new one,
   * before use, so it holds the state of the last call.
   */
  private MetaFile _metafile = new MetaFile();
  /**
   * Set by getTempOutStream. Every modifying operation writes the whole new archive here, then
   * moves it over the archive file.
   */
  private File _tempFile;
  private boolean _packed;
  
  /**
   * This constructor creates or opens an archive file.
   * @param archivFile is the archive file.
   * @param pack if true files will be packed, false otherwise.
   */
  public Archiv(File archivFile, boolean pack){
    _archivFile = archivFile;
    _packed = pack;
  }
  
  /**
   * Delete an empty directory; one that still holds files or directories is kept.
   * <br>
   * <b>Warning:</b> only one instance can modify the Archiv file.
   * Otherwise temporary files produce bad archive files.
   * Synchronization must be done around this Archiv instance.
   * 
   * @param path path to the directory.
   * @return true if the directory could be deleted, false otherwise.
   * @throws IOException  
   */
  public boolean delDir(String path) throws IOException {
    boolean success = false;
    
    if(_archivFile.exists()){
      
      InputStream sarIs = getSARInStream();
      OutputStream sarOs = getTempOutStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(sarIs);
      _metafile.readMetaFile(sarIs);
      // Taken before the metadata changes, because the data section still holds this many entries
      // and copyAndWrite must read exactly that many headers from the old stream.
      int oldFileCount = _metafile.getFileCount();
      
      //change meta data
      success = _metafile.delDir(path);
      //write data into temp archiv file
      ahead.write(sarOs);
      _metafile.writeMetaFile(sarOs);
      // With id 0 and no stream, every entry is copied except one whose header id is 0.
      copyAndWrite(oldFileCount, sarIs, sarOs, 0, null);
      
      sarIs.close();
      sarOs.close();
      // Both streams are closed first, so the temp file is complete and the archive is no longer
      // open when it is replaced.
      FileTools.move(_tempFile, _archivFile);
    }
    return success;
  }
  
  /**
  * Delete a file from given path.
  * <br>
  * <b>Warning:</b> only one instance can modify the Archiv file.
  * Otherwise temporary files produce bad archive files.
  * Synchronization must be done around this Archiv instance.
  * 
  * @param path path to the file.
  * @return true if the file could be deleted, false otherwise.
  * @throws IOException  
  */
  public boolean deleteFile(String path) throws IOException {
    boolean success = false;

    if(_archivFile.exists()){
      
      InputStream sarIs = getSARInStream();
      OutputStream sarOs = getTempOutStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(sarIs);
      _metafile.readMetaFile(sarIs);

      int oldFileCount = _metafile.getFileCount();
      // The returned id selects the entry that copyAndWrite drops; only a positive id counts as a
      // successful delete.
      int id = _metafile.delete(path);

      //write data into temp archive file
      ahead.write(sarOs);
      _metafile.writeMetaFile(sarOs);
      copyAndWrite(oldFileCount, sarIs, sarOs, id, null);
      
      sarIs.close();
      sarOs.close();
      FileTools.move(_tempFile, _archivFile);
      
      success = id > 0;
    }
    return success;
  }
  
  /**
  * Extracts all files from the archive to the given destination.
  * 
  * @param destinationPath path to the (local) destination directory.
  * @return true if the archive contains files, false otherwise.
  * @throws IOException  
  */
  public boolean extract(String destinationPath) throws IOException {
    boolean success = false;
    
    if(_archivFile.exists()){
      InputStream sarIs = getSARInStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(sarIs);
      _metafile.readMetaFile(sarIs);
      // Directories come first so that the FileOutputStream below finds its parent directories.
      _metafile.genDirStructure(destinationPath);

      int fileCount = _metafile.getFileCount();

      for(int i = 0; i < fileCount; i++) {
        FileHeader fheader = new FileHeader();
        fheader.Read(sarIs);
        String filePath = _metafile.getPath(fheader.id);
        // An entry with no path in the metadata is still extracted, e.g. id 7 becomes
        // "_unknown.7".
        if(filePath.isEmpty()) {
          filePath = "_unknown." + fheader.id;
        }
        // Throws before anything is written for an entry that resolves outside the destination;
        // files already extracted stay in place.
        File file = resolveInside(destinationPath, filePath);
        OutputStream fos = new FileOutputStream(file);
        readFilteredFile(sarIs, fos, fheader);
        fos.close();
      }

      sarIs.close();
      // True only if the metadata lists at least one file.
      success = fileCount != 0;
    }
    return success;
  }
  
  /**
  * Returns UserInfo.
  * 
  * @return a string with user infos, an empty string if no additional info could be found.
  * @throws IOException  
  */
  public String getUserInfo() throws IOException {
    String result = "";

    if(_archivFile.exists()) {
      InputStream sarIs = getSARInStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(sarIs);
      _metafile.readMetaFile(sarIs);
      result = _metafile.getUserInfo();
      sarIs.close();
    }

    return result;
  }

  /**
  * Inserts a file into archive.
  * 
  * @param file existing file.
  * @param path path to the file within the archive.
  * @return always false.
  * @throws IOException  
  */
  public boolean insertFile(File file, String path) throws IOException {
    // An empty path stores the file under its own name at the archive root.
    if(path.isEmpty()) {
      path = file.getName();
    }
    InputStream is = new FileInputStream(file);

    boolean result = writeFile(path, is);
    is.close();
    return result;
  }
  

  /**
  * Insert UserInfo.
  * <br>
  * <b>Warning:</b> only one instance can modify the Archiv file.
  * Otherwise temporary files produce bad archive files.
  * Synchronization must be done around this Archiv instance.
  * 
  * @param info is the new info string.
  * @throws IOException  
  */
  public void insertUserInfo(String info) throws IOException {
    if(_archivFile.exists()) {

      InputStream sarIs = getSARInStream();
      OutputStream sarOs = getTempOutStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(sarIs);
      _metafile.readMetaFile(sarIs);
      int oldFileCount = _metafile.getFileCount();
      _metafile.insertUserInfo(info);

      //write data into temp archive file
      ahead.write(sarOs);
      _metafile.writeMetaFile(sarOs);
      copyAndWrite(oldFileCount, sarIs, sarOs, 0, null);

      sarOs.close();
      sarIs.close();

      FileTools.move(_tempFile, _archivFile);
    }
  }


  /**
  * Creates a directory.
  * <br>
  * <b>Warning:</b> only one instance can modify the Archiv file.
  * Otherwise temporary files produce bad archive files.
  * Synchronization must be done around this Archiv instance.
  * 
  * @param path to the new directory.
  * @return is always true.
  * @throws IOException  
  */
  public boolean makeDir(String path) throws IOException {
    if(_archivFile.exists()) {

      InputStream sarIs = getSARInStream();
      OutputStream sarOs = getTempOutStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(sarIs);
      _metafile.readMetaFile(sarIs);
      int oldFileCount = _metafile.getFileCount();

      //change meta data
      _metafile.makeDir(path);

      //write data into temp archive file
      ahead.write(sarOs);
      _metafile.writeMetaFile(sarOs);
      copyAndWrite(oldFileCount, sarIs, sarOs, 0, null);

      sarOs.close();
      sarIs.close();

      FileTools.move(_tempFile, _archivFile);
    }
    else { //create new archive file
      // New archive: a header with SAR_VERSION, then metadata holding only the new directory, and
      // no file entries.
      OutputStream sarOs = getSAROutStream();

      _metafile.create();
      _metafile.makeDir(path);

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.setVersion(SAR_VERSION);
      ahead.write(sarOs);
      _metafile.writeMetaFile(sarOs);
      sarOs.close();
    }
    return true;
  }

  
  /**
  * Reads a file from the archive into an OutputStream.
  * 
  * @param path to the file within the archive.
  * @param fos is the output stream.
  * @return true if the file was found, false otherwise.
  * @throws IOException  
  */
  public boolean readFile(String path, OutputStream fos) throws IOException {
    boolean result = false;

    if(_archivFile.exists()){
      InputStream fis = getSARInStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(fis);
      _metafile.readMetaFile(fis);

      int fileCount = _metafile.getFileCount();
      int fileId = _metafile.getID(path);

      if(fileId >= 0){
        boolean fileTraversed = false;
        FileHeader fheader = new FileHeader();
        
        // Entries are scanned in stored order, and the body of each non-matching entry is skipped
        // so the next read starts at a header. The scan stops at the match or after fileCount
        // headers.
        do{
          fheader.Read(fis);
          if (fheader.id == fileId) {
            readFilteredFile(fis, fos, fheader);
            fileTraversed = true;
          }
          else{
            readToZero(fis, fheader.size);
          }
        }
        while(!fileTraversed && --fileCount != 0);
      }
      fis.close();
      // Only a positive id is reported as found.
      result = fileId > 0;
    }
    return result;
  }

  
  /**
  * Checks if a file exists in this archive.
  * 
  * @param path to the file within the archive
  * @return true if the file is available, false otherwise.
  * @throws IOException  
  */
  public boolean existFile(String path) throws IOException {
    boolean result = false;

    if(_archivFile.exists()){
      InputStream fis = getSARInStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(fis);
      _metafile.readMetaFile(fis);

      int fileId = _metafile.getID(path);
      fis.close();
      result = fileId > 0;
    }
    return result; 
  }
  
  /**
  * Writes a file into the archive from an InputStream.
  * <br>
  * <b>Warning:</b> only one instance can modify the Archiv file.
  * Otherwise temporary files produce bad archive files.
  * Synchronization must be done around this Archiv instance.
  * 
  * @param path to the new file, including the directories.
  * @param istream is the (byte) input stream.
  * @return always false.
  * @throws IOException  
  */
  public boolean writeFile(String path, InputStream istream) throws IOException {
    OutputStream sarOs;
    
    if(_archivFile.exists()){
      InputStream sarIs = getSARInStream();
      
      sarOs = getTempOutStream();

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.read(sarIs);
      _metafile.readMetaFile(sarIs);
      int oldFileCount = _metafile.getFileCount();

      //change meta data
      int fileId = _metafile.insert(path);

      //write data into temp archive file
      ahead.write(sarOs);
      _metafile.writeMetaFile(sarOs);
      // If an entry with this id exists, the new data is written in its place; otherwise it is
      // appended after the copied entries.
      copyAndWrite(oldFileCount, sarIs, sarOs, fileId, istream);
      
      sarIs.close();
      sarOs.close();
      FileTools.move(_tempFile, _archivFile);
    }
    else{
      // New archive: a header, metadata with the single path, then its data.
      sarOs = getSAROutStream();
      
      _metafile.create();
      int fileId = _metafile.insert(path);

      ArchiveHeader ahead = new ArchiveHeader();
      ahead.setVersion(SAR_VERSION);
      ahead.write(sarOs);
      _metafile.writeMetaFile(sarOs);

      writeFilteredFile(sarOs, istream, fileId);
      sarOs.close();
    }
    return false;
  }

  // PRIVATE METHODS

  /**
  * Resolves an archive entry path below the destination directory.
  * 
  * @param destinationPath path to the (local) destination directory.
  * @param filePath path of the entry within the archive.
  * @return the file within the destination directory.
  * @throws IOException if the entry resolves outside the destination directory.
  */
  private static File resolveInside(String destinationPath, String filePath) throws IOException {
    // The added separator keeps a sibling such as "/data/outside" from passing a prefix test
    // against "/data/out". Canonical paths resolve ".." segments, so an entry like "../x" fails
    // the test.
    String basePath = new File(destinationPath + "/").getCanonicalPath();
    if(!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    // Joined with "/" as given; only the canonical form is checked.
    File file = new File(destinationPath + "/" + filePath);
    if(!file.getCanonicalPath().startsWith(basePath)) {
      throw new IOException("Archive entry outside destination directory: " + filePath);
    }
    return file;
  }
  
  /**
  * Copy data from InputStream to OutputStream. If fileId points to an
  * existing file, input data from istream will replace this file in the
  * archive.
  * 
  * @param oldFileCount number of files in archive.
  * @param sarIs source InputStream for copy.
  * @param sarOs OutputStream for copy.
  * @param fileId the id of the file for writing the data.
  * @param istream data to be written
  * @throws IOException  
  */
  private void copyAndWrite(int oldFileCount, InputStream sarIs, OutputStream sarOs, int fileId, InputStream istream) throws IOException {
    boolean writeTraversed = false;

    //traverse old archiv file and copy to temp archiv file
    FileHeader fheader = new FileHeader();
    // Reads exactly oldFileCount headers, so the stream must be positioned right after the
    // metadata.
    while(oldFileCount-- > 0){
      fheader.Read(sarIs);
      // Matching entry: the new data, if any, is written in its position and the old body is
      // skipped, so the old entry is dropped either way.
      if (fheader.id == fileId){
        if(istream != null){
          writeFilteredFile(sarOs, istream, fileId);
        }
        readToZero(sarIs, fheader.size);
        writeTraversed = true;

      }
      else{
        int remainingData = fheader.size;
        // The copied header is written unchanged, keeping id, checksum, type and sizes.
        fheader.Write(sarOs);
        byte[] data = new byte[1024];
        int read = 1;
        while(remainingData > 0 && read > 0){
          // Each read is capped at the remaining body length so the next entry's header is not
          // consumed.
          read = sarIs.read(data, 0, (remainingData < data.length ? remainingData : data.length));
          sarOs.write(data, 0, read);
          remainingData -= read;
        }
      }
    }    
    //file id was not part of the archiv -> copy rest of data from istream
    if(!writeTraversed && istream != null){
      // Reached for a new id or when no header matched; the entry goes at the end.
      writeFilteredFile(sarOs, istream, fileId);
    }
  }

   
  /**
  * getSARInStream handles exceptions with a stack trace dump.
  * @return a FileInputStream for the archive file.
  */
  private InputStream getSARInStream() {
    // On failure this returns null after printing the trace; no exception reaches the caller here.
    InputStream result = null;
    try {
      result = new FileInputStream(_archivFile);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
  * getSAROutStream handles exceptions with a stack trace dump.
  * @return a FileOutputStream for the archive file.
  */
  private OutputStream getSAROutStream() {
    OutputStream result = null;
    try {
      result = new FileOutputStream(_archivFile);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
  * getTempOutStream handles exceptions with a stack trace dump.
  * @return a FileOutputStream for a temporary file.
  */
  private OutputStream getTempOutStream() {
    FileOutputStream result = null;
    try {
      // The archive's name is the temp-file prefix. createTempFile throws IllegalArgumentException
      // for a prefix under three characters, which this catch does not cover.
      _tempFile = File.createTempFile(_archivFile.getName(), "");
      result = new FileOutputStream(_tempFile);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
  * readFilteredFile is used to restore compressed data with the corresponding
  * uncompression algorithm.
  * 
  * @param isOriginData is an input stream with original data.
  * @param dstFile th destination outputs stream for the target file.
  * @param fileHeader must provide valid file length parameters.
  * @return the compression factor in %.
  */
  private int readFilteredFile(InputStream isOriginData, OutputStream dstFile, FileHeader fileHeader) {
    // The header's stored size, not the original size, bounds how many bytes the filter reads.
    // Example return: 1000 original bytes stored as 400 give 250.
    IFileFilter fileFilter = selectFilter(fileHeader.type);
    fileFilter.retransform(isOriginData, dstFile, fileHeader.size);

    return fileHeader.size > 0 ? fileHeader.uncompsize * 100 / fileHeader.size : 0;
  }

  /**
  * selectFilter selects the appropriate filter for translation (compression or
  * decompression).
  * 
  * @param type is the filter abbreviation.
  * @return the IFileFilter used for translation.
  */
  private IFileFilter selectFilter(String type) {
    // Only "LZSS" and "UNPK" are known; any other type gives null. The four-character cut in
    // SetType keeps written types on these keys.
    IFileFilter fileFilter = null;

    if (type.equals("LZSS")) {
      fileFilter = new CompressLZSS();
    }
    else if (type.equals("UNPK")) {
      fileFilter = new DefaultFilter();
    }

    return fileFilter;
  }
 
  /**
  * readToZero should be used to skip data from streams (classical use).
  * 
  * @param sis input stream where data should be skipped from.
  * @param size size to skip.
  * @throws IOException  
  */
  private void readToZero(InputStream sis, int size) throws IOException {
    int b = 1024;
    byte[] data = new byte[b];
    // Example: size 2500 gives two full 1024-byte reads and one read of 452 bytes.
    int count = size / b;
    DataInputStream dis = new DataInputStream(sis);

    while(count-- > 0){
      dis.readFully(data);
    }
    dis.readFully(data, 0, size % b);
  }
  
  /**
   * writeFilteredFile compresses data read from the istream into the ostream.
   * 
   * @param ostream ouput stream for the destination file.
   * @param istream input stream that represent the original data.
   * @param fileId file id in the archive file system.
   * @return the compression factor in %.
   * @throws IOException  
   */
  private int writeFilteredFile(OutputStream ostream, InputStream istream, int fileId) throws IOException {
    FileHeader fheader = new FileHeader();
    if(_packed){
      fheader.SetType("LZSS");
    }
    else{
      fheader.SetType("UNPK");
    }
    
    
    IFileFilter fileFilter = selectFilter(fheader.type);
    
    // The whole input is buffered because the filter needs its length up front, and the header
    // carrying the stored size precedes the body.
    ByteArrayOutputStream originDataStream = new ByteArrayOutputStream();
    byte[] bytes = new byte[1024];
    int read;
    while((read = istream.read(bytes, 0, bytes.length)) != -1){
      originDataStream.write(bytes, 0, read);
    }
    originDataStream.flush();
    
    ByteArrayOutputStream compressedDataStream = new ByteArrayOutputStream();
    int compressedSize = fileFilter.transform(new ByteArrayInputStream(originDataStream.toByteArray()), compressedDataStream, originDataStream.size());

    int filteredFileLen;
    byte[] filteredFileData;
    // CompressLZSS returns input bytes minus output bytes, so a negative value means packing grew
    // the data, and the original is then stored as UNPK. Example: 100 bytes packed to 113 give
    // -13. DefaultFilter always returns 0.
    if(compressedSize >= 0){
      compressedDataStream.flush();
      filteredFileLen = compressedDataStream.size();
      filteredFileData = compressedDataStream.toByteArray();
    }
    else{
      fheader.SetType("UNPK");
      filteredFileLen = originDataStream.size();
      filteredFileData = originDataStream.toByteArray();
    }
    fheader.size = filteredFileLen;
    fheader.uncompsize = originDataStream.size();
    // The checksum covers the stored bytes, i.e. the packed data when LZSS is kept.
    fheader.cksum = getChecksum(filteredFileData);
    fheader.id = fileId;
    
    fheader.Write(ostream);
    ostream.write(filteredFileData);

    return fheader.size > 0 ? fheader.uncompsize * 100 / fheader.size : 0;
  }
  
  /**
  * getChecksum
  * 
  * @param dataArray is a byte array of input data.
  * @return the checksum as the sum of all (signed) bytes.
  */
  public static int getChecksum(byte[] dataArray) {
    int sum = 0;
        
    for (int i = 0; i < dataArray.length; i++) {
      // Bytes are signed: 0x01 and 0xFF sum to 0. The int sum wraps on overflow.
      sum += dataArray[i];
    }

    return sum;
  }

  /**
   * Implements a simple dummy filter to match the filter interface (IFileFilter).
   */
  private class DefaultFilter implements IFileFilter {

    /**
     * Copies exactly the given count byte by byte; returning 0 means writeFilteredFile always
     * keeps this output.
     */
    @Override
    public int transform(InputStream isOriginData, OutputStream osTransformData, int originDataLen) {
      try {
        for(int i = 0; i < originDataLen; i++) {
          osTransformData.write(isOriginData.read());
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      return 0;
    }

    @Override
    public int retransform(InputStream isTransformData, OutputStream osOriginData, int transformDataLen) {
      try {
        for(int i = 0; i < transformDataLen; i++) {
          osOriginData.write(isTransformData.read());
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      return 0;
    }

    @Override
    public void close() {
    }
  }
}
