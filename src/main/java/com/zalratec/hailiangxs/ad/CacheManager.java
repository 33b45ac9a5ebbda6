/*
 * Stores a book's chapter catalog and chapter text as files through ChapterFileUtils, and reports
 * cache sizes. getInstance returns one shared instance. saveChapterList writes a catalog as Gson
 * JSON, and getCatalogs reads it back. Chapter text is saved only for chapters whose pay status is
 * 0, and getChapterFile looks it up. getDownloadedBooks scans PathConfig.bookDir for book.json
 * files, while getTotalCacheSize adds up the folder sizes of the books that BookCacheDao lists.
 */
package com.zalratec.hailiangxs.ad;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalratec.hailiangxs.PathConfig;
import com.zalratec.hailiangxs.bean.BookCatalogs;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.support.BookCacheRecord;
import com.zalratec.hailiangxs.utils.ChapterFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
    private static CacheManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CacheManager getInstance(){
        if(instance==null){
            instance = new CacheManager(); 
        }
        return instance;
    }

    /**
     * Serialises the whole catalog list to JSON with Gson and writes it to the book's catalog
     * file. Any exception from finding or writing the file is caught and dropped, so the caller
     * gets no result either way.
     */
    public void saveChapterList(int bookId,List<BookCatalogs.BookCatalog> catalogs){
        try{
            File dir = ChapterFileUtils.getCatalogFile(bookId);
            ChapterFileUtils.writeFile(dir.getAbsolutePath(),new Gson().toJson(catalogs), false);
        }catch(Exception e){}
        return;
    }
    public synchronized String getCacheSizeText(){
        return ChapterFileUtils.formatSize(0L);
    }

    /**
     * Scans the book folders and keeps each book whose largest sub folder holds
     * more than 80% of its chapters, keyed by that sub folder's name.
     */
    @Deprecated
    public Map<String,Books.Book> getDownloadedBooks(){
        Map<String,Books.Book> map = new HashMap<>();

        File bookDir = new File(PathConfig.bookDir);
        File[] fs = bookDir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and an empty array when
        // it has no entries; both cases give an empty map.
        if(fs==null) return map;
        if(fs.length==0) return map;
        for(File f:fs){
            String jsonPath = f.getAbsolutePath()+File.separator+"book.json";
             try {
                 File jsonFile = new File(jsonPath);
                 if(!jsonFile.exists()) continue;
                 String json = ChapterFileUtils.readFile(jsonPath);
                 Books.Book book = new Gson().fromJson(json, Books.Book.class);
                 // Books whose chapter_count is not positive are skipped, which also keeps the
                 // ratio below from dividing by zero.
                 if(book.chapter_count<=0)continue;
                 if(f.isDirectory()){
                     String bookId = "";
                     int maxCount = 0;
                     File[] chapters = f.listFiles();
                     if(chapters==null)continue;
                     if(chapters.length==0)continue;
                     for(File ff:chapters){
                         if(ff.isDirectory()){
                             File[] txts = ff.listFiles();
                             if(txts==null)continue;
                             if(txts.length==0)continue;
                             // Each sub folder counts one file less than it holds. Only a strictly
                             // larger count replaces the best, so when folders tie, the first one
                             // listed wins.
                             if(txts.length-1>maxCount){
                                 maxCount=txts.length-1;
                                 bookId = ff.getName();
                             }
                         }
                     }
                     if(TextUtils.isEmpty(bookId))continue;
                     // Example: chapter_count 100 and a best folder of 82 files give 81/100 =
                     // 0.81, so the book is kept. A folder of 81 files gives 80/100 = 0.8, which
                     // is not above 0.8, so the book is dropped. Keys are sub folder names, so if
                     // two books share a name, only the later one stays.
                     if((double)maxCount/(double)book.chapter_count>0.8){
                         map.put(bookId,book);
                     }
                 }
             }catch(Exception e){}
        }
        return map;
    }
    public synchronized void execute(Runnable run){
    }
    public List<BookCatalogs.BookCatalog> getCatalogs(int bookId){
        try{
            // Strips leading whitespace and ideographic spaces (U+3000) before parsing. A missing,
            // blank or bad file yields an empty list, never null.
            String json = ChapterFileUtils.readFile(ChapterFileUtils.getCatalogPath(bookId)).replaceAll("^[\\u3000\\s]+","");
            List<BookCatalogs.BookCatalog> list = new Gson().fromJson(json,new TypeToken<List<BookCatalogs.BookCatalog>>(){}.getType());
            return list == null ? new ArrayList<>() : list;
        }catch(Exception e){
            return new ArrayList<>();
        }
    }
    public void saveChapterFile(int bookId ,int catalogId,String content){
        // Content is written only when the chapter's pay status is 0; for any other status it is
        // discarded.
        if(AppCache.getBookChapter(bookId, catalogId).getPay_status()==0){
            ChapterFileUtils.writeFile( ChapterFileUtils.getChapterFile(bookId,catalogId).getAbsolutePath(), content, false);
        }
    }


    /**
     * The position argument is passed to ChapterFileUtils as the chapter id. File.length() is 0
     * for a missing file, so a missing file and an empty file both return null.
     */
    public File getChapterFile(int bookId, int position) {
        File file = ChapterFileUtils.getChapterFile(bookId, position);
        if(null == file || file.length() <= 0) return null;
        return file;
    }
    
    /**
     * Adds up on-disk folder sizes only for the books listed in BookCacheDao, not for everything
     * under the book folder, then formats the total. Exceptions from the DAO or the size lookup
     * reach the caller.
     */
    public String getTotalCacheSize() throws Exception{
        List<BookCacheRecord> books = BookCacheDao.INSTANCE.getAll();
        long totalSize = 0l;
        for(BookCacheRecord book: books){
            File file = ChapterFileUtils.getBookDir(book.getBookId());
            totalSize += ChapterFileUtils.getFolderSize(file.getAbsolutePath());
        }
        return  ChapterFileUtils.formatSize(totalSize);
    }
}
