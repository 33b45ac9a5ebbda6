package com.zalratec.hailiangxs.page.read.view.pageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.callback.PageCallback;

import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.XsApp;
import com.zalratec.hailiangxs.ad.AppCache;
import com.zalratec.hailiangxs.ad.CacheManager;
import com.zalratec.hailiangxs.ad.SettingManager;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.bean.BookChapterBean;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.ChapterWrapper;
import com.zalratec.hailiangxs.page.read.source.PageSource;
import com.zalratec.hailiangxs.page.read.view.readview.BaseReadView;
import com.zalratec.hailiangxs.utils.ChapterFileUtils;
import com.zalratec.hailiangxs.utils.FunUtils;
import com.zalratec.hailiangxs.utils.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import rx.Subscriber;

/**
 * Reads a book chapter by chapter (the cached chapter file, else the chapter text from the
 * backend), lays each chapter out in pages of the screen's size with the reader's font size and
 * line spacing, and draws pages to bitmaps for the read views. It keeps a cursor (chapter from 1,
 * page from 0), moves it between pages and chapters, and tells the page source and the pay wall
 * (FunUtils.pageTurn) when the chapter changes. It also reads the current page aloud.
 */
public class PageLoader {
    /**
     * Page statuses, the reason no page could be turned to.
     */
    public static final int STATUS_OK = 0;
    /**
     * movePageCursor also reports STATUS_OK (0) when the page moved.
     */
    public static final int STATUS_FIRST_PAGE = 1;
    public static final int STATUS_LAST_PAGE = 2;
    public static final int STATUS_LOADING = 3;

    /**
     * Page kinds: laid-out text, a placeholder while the chapter loads, a placeholder after it
     * failed, and the empty page shown when nothing is open.
     */
    private static final int KIND_TEXT = 0;
    private static final int KIND_LOADING = 1;
    private static final int KIND_FAILED = 2;
    private static final int KIND_BLANK = 3;

    /**
     * At most this many page bitmaps are held; the least recently used one is drawn over next.
     */
    private static final int MAX_BITMAPS = 5;

    /**
     * A sentence is a run without end punctuation or line break plus the punctuation and closing
     * quotes after it: "他说：好。”走吧！" gives "他说：好。”" and "走吧！". Punctuation alone never forms a
     * sentence.
     */
    private static final Pattern SENTENCE = Pattern.compile("[^。！？；!?;…\\n]+[。！？；!?;…”」]*");

    private final BookBean bean;
    private final PageSource pageSource;
    private BaseReadView.CoverAsyRefresh coverAsyRefresh;
    /**
     * Speech engine callbacks arrive off the main thread; they are posted here before they touch
     * pages or state.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read once at construction: every page bitmap and layout uses the screen size of that moment.
     */
    private final int width = ScreenUtils.getScreenWidth();
    private final int height = ScreenUtils.getScreenHeight();
    private final int padding = ScreenUtils.dp2px(16f);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bgBitmap;
    private boolean pageMode = true;
    /**
     * Share of the battery used, as the reading screen passes it (100 - level).
     */
    private int batteryUsed = 0;

    /**
     * Chapter texts and their pages by chapter (from 1).
     */
    private final Map<Integer, String> texts = new HashMap<>();
    private final Map<Integer, List<PageX>> pages = new HashMap<>();
    private final Set<Integer> loading = new HashSet<>();
    private final Set<Integer> failed = new HashSet<>();
    private final LinkedList<PageX> drawn = new LinkedList<>();
    /**
     * The one shared page returned while nothing is open; it outlives recycle.
     */
    private final PageX blank = new PageX(0, KIND_BLANK);

    private boolean opened = false;
    private int chapter = 1;
    private int pagePos = 0;
    /**
     * Where to put the cursor once the current chapter arrives: a character offset, or -1 for the
     * last page, or 0 for the first.
     */
    private int pendingOffset = 0;
    private Function1<Boolean, Unit> pendingLoaded;

    private TextToSpeech tts;
    private boolean speaking = false;
    private int speakIndex = 0;
    private int[] highlight;
    private Function1<Boolean, Unit> speakCallback;

    public PageLoader(BookBean bean, PageSource pageSource) {
        this.bean = bean;
        this.pageSource = pageSource;
        // the colour picked for the custom theme, else the day text colour
        int contentColor = SettingManager.getInstance().getFontColor();
        if (contentColor == 0) {
            contentColor = ContextCompat.getColor(XsApp.getInstance(), R.color.chapter_content_day);
        }
        textPaint.setColor(contentColor);
        titlePaint.setColor(ContextCompat.getColor(XsApp.getInstance(), R.color.chapter_title_day));
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        decorPaint.setColor(contentColor);
        // setColor also sets alpha, so the 0x99 (153 of 255, about 60%) must follow every setColor
        // on this paint.
        decorPaint.setAlpha(0x99);
        decorPaint.setTextSize(ScreenUtils.spToPx(12));
        highlightPaint.setColor(ContextCompat.getColor(XsApp.getInstance(), R.color.light_red));
        readTextStyle();
    }

    public void setPageMode(boolean pageMode) {
        this.pageMode = pageMode;
    }

    public void setCoverAsyRefresh(BaseReadView.CoverAsyRefresh coverAsyRefresh) {
        this.coverAsyRefresh = coverAsyRefresh;
    }

    /**
     * Header (chapter name) and footer (time, battery, page) are drawn in page mode only, so that
     * scrolled pages join up.
     */
    public boolean isDrawDecor() {
        return pageMode;
    }

    public Books.Book getBook() {
        return bean.getBook();
    }

    /**
     * No ad pages are laid out between the pages.
     */
    public boolean isAdEnable() {
        return false;
    }

    /**
     * 1 would mean the tap hit an ad on the page; pages carry none.
     */
    public Integer getClickRegion(float x, float y) {
        return 0;
    }

    public PageX getCurPage() {
        return current();
    }

    public int getPagePos() {
        return pagePos;
    }

    /**
     * [chapter (from 1), first character, end character] of the current page.
     */
    public int[] getPosition() {
        PageX page = current();
        return new int[]{chapter, page.start, page.end};
    }

    /**
     * The first line of text on the current page, without its indent; null on a page without text.
     */
    public String getHeadLineStr() {
        for (Line line : current().lines) {
            if (line.start >= 0) {
                // skip drops the paragraph indent; lines with start -1 are the chapter name and
                // are passed over.
                return line.text.substring(line.skip).trim();
            }
        }
        return null;
    }

    public Bitmap getCurBitmap() {
        return current().getBitmap();
    }

    public Bitmap getNextBitmap() {
        PageX page = neighbour(true);
        // At the end of the book the current page's bitmap is returned.
        return (page != null ? page : current()).getBitmap();
    }

    public Bitmap getPrevPageBitmap() {
        PageX page = neighbour(false);
        return (page != null ? page : current()).getBitmap();
    }

    public Bitmap getRefreshedCurBitmap() {
        // Forces the current page to be redrawn into its bitmap.
        current().dirty = true;
        return getCurBitmap();
    }

    public Bitmap getRefreshedNextBitmap() {
        PageX page = neighbour(true);
        if (page != null) {
            page.dirty = true;
        }
        return getNextBitmap();
    }

    public boolean hasNextPage() {
        // No turn while the current page is a loading placeholder; a failed page can be turned
        // past.
        if (!opened || current().kind == KIND_LOADING) {
            return false;
        }
        // For example, on page 4 of 5 of chapter 10 of 10 there is a next page; on page 5 there is
        // none.
        return pagePos + 1 < pagesOf(chapter).size() || chapter < chapterCount();
    }

    public boolean hasPrevPage() {
        if (!opened || current().kind == KIND_LOADING) {
            return false;
        }
        return pagePos > 0 || chapter > 1;
    }

    /**
     * Why the page can't be turned: STATUS_LOADING while the chapter loads, STATUS_LAST_PAGE at the
     * book's end, STATUS_FIRST_PAGE at its start.
     */
    public int getPageStatus() {
        if (!opened || current().kind == KIND_LOADING) {
            return STATUS_LOADING;
        }
        // Checked before the first page, so a book of one single-page chapter reports
        // STATUS_LAST_PAGE.
        if (chapter >= chapterCount() && pagePos + 1 >= pagesOf(chapter).size()) {
            return STATUS_LAST_PAGE;
        }
        if (chapter <= 1 && pagePos == 0) {
            return STATUS_FIRST_PAGE;
        }
        return STATUS_OK;
    }

    /**
     * Opens chapter at the page holding the character offset. onLoaded runs once the chapter is
     * laid out (at once when its file is cached), with false when it could not be loaded.
     */
    public void init(int chapter, int offset, Function1<Boolean, Unit> onLoaded, boolean b1, boolean b2) {
        // With an empty catalog nothing opens and onLoaded never runs.
        if (chapterCount() == 0) {
            return;
        }
        // Speaking and its highlight point into the old pages, so they are reset before the caches
        // go.
        resetSpeakState();
        texts.clear();
        pages.clear();
        // Cleared failures mean a chapter that failed before is fetched again.
        failed.clear();
        opened = true;
        // The chapter is clamped into the catalog: 0 becomes 1, and 120 in a 100-chapter book
        // becomes 100.
        this.chapter = Math.max(1, Math.min(chapter, chapterCount()));
        pendingOffset = Math.max(0, offset);
        pendingLoaded = onLoaded;
        pagePos = 0;
        // Raised before the chapter's text is known, even when it still has to be fetched.
        pageSource.onChapterChanged(this.chapter);
        // pagesOf starts the fetch when the chapter is not cached; chapterReady then runs from
        // onChapterLoaded.
        if (pagesOf(this.chapter).get(0).kind != KIND_LOADING) {
            chapterReady();
        }
    }

    /**
     * Moves one page; cb gets 0 when it moved, else the page status.
     */
    public void movePageCursor(boolean next, Function1<Integer, Unit> cb) {
        if (next ? !hasNextPage() : !hasPrevPage()) {
            if (cb != null) {
                cb.invoke(getPageStatus());
            }
            return;
        }
        if (next && pagePos + 1 < pagesOf(chapter).size()) {
            pagePos++;
        } else if (!next && pagePos > 0) {
            pagePos--;
        } else {
            // Going back lands on the previous chapter's last page (-1), going forward on the next
            // one's first page (0).
            chapter += next ? 1 : -1;
            pendingOffset = next ? 0 : -1;
            pagePos = 0;
            pageSource.onChapterChanged(chapter);
            // While that chapter loads the cursor stays on its placeholder and chapterReady waits
            // for the text.
            if (pagesOf(chapter).get(0).kind != KIND_LOADING) {
                chapterReady();
            }
        }
        saveProgress();
        pageSource.onPageChanged(chapter, pagePos, next);
        if (cb != null) {
            cb.invoke(0);
        }
    }

    /**
     * Moves one page for a flip and hands the new current page to callback.
     */
    public void turnPage(boolean next, Function1<Integer, Unit> cb, PageCallback callback) {
        movePageCursor(next, cb);
        // The page handed back is the current one after the move, the same page when the move was
        // refused.
        callback.onPageLoaded(current());
    }

    /**
     * Redraws the current pages (the time and battery in the footer change).
     */
    public void reloadCurrentPage(Function0<Unit> cb) {
        invalidatePages();
        cb.invoke();
    }

    /**
     * Lays the loaded chapters out again after a change of font size, line spacing, colour or
     * background, keeping the cursor on the same text.
     */
    public void reloadCurrentChapter(Function1<Boolean, Unit> cb) {
        // The offset is taken before the pages are dropped; pagesOf lays the chapter out again
        // with the new style.
        int offset = current().start;
        readTextStyle();
        pages.clear();
        invalidatePages();
        // On a placeholder page the page index is left as it was.
        if (opened && current().kind == KIND_TEXT) {
            pagePos = pageAt(pagesOf(chapter), offset);
        }
        cb.invoke(true);
    }

    public void setTextColor(int textColor, int titleColor) {
        textPaint.setColor(textColor);
        titlePaint.setColor(titleColor);
        decorPaint.setColor(textColor);
        decorPaint.setAlpha(0x99);
        invalidatePages();
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        invalidatePages();
    }

    public void setBattery(int level) {
        batteryUsed = level;
        invalidatePages();
    }

    /**
     * Shows a blank page until the next init.
     */
    public void drawEmpty() {
        // With opened false current() returns the blank page and no turn is possible.
        opened = false;
        if (coverAsyRefresh != null) {
            coverAsyRefresh.onCoverRefresh();
        }
    }

    /**
     * Frees the pages and their bitmaps; a new init lays them out again.
     */
    public void recycle() {
        texts.clear();
        pages.clear();
        drawn.clear();
        // blank outlives recycle, so its bitmap is dropped here or it would be kept outside the
        // bitmap count.
        blank.bitmap = null;
        opened = false;
    }

    /**
     * Stops reading aloud and releases the speech engine and the pages.
     */
    public void reInit() {
        resetSpeakState();
        if (tts != null) {
            // The next speakPageSentences creates a new engine.
            tts.shutdown();
            tts = null;
        }
        recycle();
    }

    // ---------------------------------------------------------------- reading aloud

    public boolean isSpeaking() {
        return speaking;
    }

    /**
     * Reads the current page aloud sentence by sentence through the system's speech engine and
     * goes on page after page. cb runs on every sentence with the spoken sentence marked on the
     * refreshed bitmaps, and with false when reading stops by itself (end of the book, a chapter
     * without text, no speech engine).
     */
    public void speakPageSentences(Function1<Boolean, Unit> cb) {
        speakCallback = cb;
        // A call while speaking only replaces the callback.
        if (speaking) {
            return;
        }
        speaking = true;
        if (tts == null) {
            // The engine starts asynchronously; speaking begins only in onInit.
            tts = new TextToSpeech(XsApp.getInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(final int status) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // tts can be null here if reInit ran before the engine finished
                            // starting.
                            if (status == TextToSpeech.SUCCESS && tts != null) {
                                tts.setOnUtteranceProgressListener(new SentenceListener());
                                speakNext();
                            } else {
                                stopSpeakingItself();
                            }
                        }
                    });
                }
            });
        } else {
            speakNext();
        }
    }

    public void pauseSpeaking() {
        // speakIndex is kept, so resuming starts again at the same sentence.
        speaking = false;
        if (tts != null) {
            tts.stop();
        }
    }

    public void resetSpeakState() {
        pauseSpeaking();
        speakIndex = 0;
        highlight = null;
        invalidatePages();
    }

    private void speakNext() {
        if (!speaking || tts == null) {
            return;
        }
        PageX page = current();
        if (page.kind == KIND_LOADING) {
            // goes on once the chapter has arrived
            return;
        }
        List<int[]> sentences = page.sentences();
        if (speakIndex >= sentences.size()) {
            // Reading stops on a text page with no sentences at all, or after the last sentence of
            // the book's last page. Otherwise it turns the page and goes on.
            if (sentences.isEmpty() && speakIndex == 0 || !hasNextPage()) {
                stopSpeakingItself();
                return;
            }
            speakIndex = 0;
            // If the next chapter is still loading, speakNext waits and onChapterLoaded restarts
            // it.
            movePageCursor(true, null);
            speakNext();
            return;
        }
        int[] sentence = sentences.get(speakIndex);
        highlight = sentence;
        page.dirty = true;
        // Speed 1 to 10 becomes rate 0.2 to 2.0; 5 gives the normal rate 1.0.
        tts.setSpeechRate(AppCache.getSpeakSpeed() / 5f);
        HashMap<String, String> params = new HashMap<>();
        // The utterance id, for example "3_0_2", is needed for the progress listener to be called.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, chapter + "_" + pagePos + "_" + speakIndex);
        // QUEUE_FLUSH drops anything queued, so one sentence at a time is in the engine.
        tts.speak(texts.get(chapter).substring(sentence[0], sentence[1]), TextToSpeech.QUEUE_FLUSH, params);
        if (speakCallback != null) {
            speakCallback.invoke(true);
        }
    }

    private void stopSpeakingItself() {
        resetSpeakState();
        if (speakCallback != null) {
            speakCallback.invoke(false);
        }
    }

    private class SentenceListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // After a pause a late onDone does not advance to the next sentence.
                    if (speaking) {
                        speakIndex++;
                        speakNext();
                    }
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            // A sentence that fails is treated as done and skipped, so reading does not stall.
            onDone(utteranceId);
        }
    }

    // ---------------------------------------------------------------- chapters

    private int chapterCount() {
        return bean.getCatalogs().size();
    }

    private String chapterName(int chapter) {
        if (chapter < 1 || chapter > chapterCount()) {
            return "";
        }
        return bean.getCatalogs().get(chapter - 1).getChapter_name();
    }

    private PageX current() {
        if (!opened) {
            return blank;
        }
        List<PageX> list = pagesOf(chapter);
        // The index is clamped because a page count can shrink after a new layout: index 7 in a
        // chapter now of 5 pages becomes 4.
        pagePos = Math.max(0, Math.min(pagePos, list.size() - 1));
        return list.get(pagePos);
    }

    private PageX neighbour(boolean next) {
        if (!opened) {
            return null;
        }
        List<PageX> list = pagesOf(chapter);
        if (next) {
            if (pagePos + 1 < list.size()) {
                return list.get(pagePos + 1);
            }
            // Looking into the next or previous chapter can start its fetch through pagesOf.
            return chapter < chapterCount() ? pagesOf(chapter + 1).get(0) : null;
        }
        if (pagePos > 0) {
            return list.get(pagePos - 1);
        }
        if (chapter <= 1) {
            return null;
        }
        List<PageX> prev = pagesOf(chapter - 1);
        return prev.get(prev.size() - 1);
    }

    /**
     * The pages of a chapter; a single loading page while its text is on the way, which starts the
     * load.
     */
    private List<PageX> pagesOf(int chapter) {
        // Pages come from the page cache, else from the text in memory, the chapter file, or
        // finally the backend.
        List<PageX> list = pages.get(chapter);
        if (list != null) {
            return list;
        }
        String text = texts.get(chapter);
        if (text == null) {
            text = readCachedChapter(chapter);
            if (text != null) {
                texts.put(chapter, text);
            }
        }
        list = new ArrayList<>();
        if (text != null) {
            list = layout(chapter, text);
        } else if (failed.contains(chapter)) {
            list.add(new PageX(chapter, KIND_FAILED));
        } else {
            list.add(new PageX(chapter, KIND_LOADING));
            loadChapter(chapter);
        }
        // The placeholder is stored, so repeated calls start no second fetch; loaded or failed
        // chapters remove it.
        pages.put(chapter, list);
        return list;
    }

    private String readCachedChapter(int chapter) {
        File file = CacheManager.getInstance().getChapterFile(bean.getBook_id(), chapter);
        if (file == null) {
            return null;
        }
        String text = ChapterFileUtils.readFile(file.getAbsolutePath());
        // An empty file counts as not cached.
        return TextUtils.isEmpty(text) ? null : text;
    }

    /**
     * Fetches a chapter from the backend, keeps its price and state for the pay wall and caches a
     * readable text in the chapter file.
     */
    private void loadChapter(final int chapter) {
        // A chapter already being fetched is not requested again.
        if (!loading.add(chapter)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("book_from_id", "" + bean.getBook_from_id());
        map.put("book_id", "" + bean.getBook_id());
        // Chapters count from 1, the catalog from 0.
        map.put("chapter_id", "" + bean.getCatalogs().get(chapter - 1).get_id());
        BookApiClient.getInstance().getChapter(map).subscribe(new Subscriber<ChapterWrapper>() {
            @Override
            public void onNext(ChapterWrapper wrapper) {
                loading.remove(chapter);
                // A missing code or any code but 200 counts as a failure.
                if (wrapper == null || wrapper.getCode() == null || wrapper.getCode() != 200) {
                    onChapterFailed(chapter);
                    return;
                }
                BookChapterBean info = wrapper.getRows();
                AppCache.saveBookChapter(info, "" + bean.getBook_id(), "" + chapter);
                // Missing content becomes an empty chapter with only its title; it is not written
                // to the file, so the next init fetches it again.
                String text = info.getContent() == null ? "" : info.getContent();
                if (!TextUtils.isEmpty(text)) {
                    CacheManager.getInstance().saveChapterFile(bean.getBook_id(), chapter, text);
                }
                onChapterLoaded(chapter, text);
            }

            @Override
            public void onError(Throwable e) {
                loading.remove(chapter);
                onChapterFailed(chapter);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void onChapterLoaded(int chapter, String text) {
        texts.put(chapter, text);
        // The placeholder goes, so the next pagesOf lays out the real text.
        pages.remove(chapter);
        // A chapter fetched ahead waits in the caches; only the current one moves the cursor.
        if (opened && chapter == this.chapter) {
            chapterReady();
            // Resumes reading that waited on the placeholder.
            if (speaking) {
                speakNext();
            }
        }
        if (coverAsyRefresh != null) {
            coverAsyRefresh.onCoverRefresh();
        }
    }

    private void onChapterFailed(int chapter) {
        failed.add(chapter);
        pages.remove(chapter);
        if (opened && chapter == this.chapter) {
            pageSource.onLoadChapterFailure(chapter);
            // Cleared before it runs, so onLoaded is called once.
            Function1<Boolean, Unit> loaded = pendingLoaded;
            pendingLoaded = null;
            if (loaded != null) {
                loaded.invoke(false);
            }
        }
        if (coverAsyRefresh != null) {
            coverAsyRefresh.onCoverRefresh();
        }
    }

    /**
     * The current chapter has its text: puts the cursor where it was asked for, runs the pay wall
     * check, saves the progress and fetches the next chapter ahead.
     */
    private void chapterReady() {
        List<PageX> list = pagesOf(chapter);
        // For example, offset 500 in a chapter whose pages start at 0, 420 and 860 lands on page
        // 1.
        pagePos = pendingOffset < 0 ? list.size() - 1 : pageAt(list, pendingOffset);
        // Reset so a later chapter change does not reuse this offset.
        pendingOffset = 0;
        Books.Book book = bean.getBook();
        if (book != null) {
            FunUtils.INSTANCE.pageTurn(book, chapter);
        }
        saveProgress();
        Function1<Boolean, Unit> loaded = pendingLoaded;
        pendingLoaded = null;
        if (loaded != null) {
            loaded.invoke(true);
        }
        if (chapter < chapterCount()) {
            // Fetches the next chapter ahead, or lays it out now if it is cached.
            pagesOf(chapter + 1);
        }
    }

    private void saveProgress() {
        PageX page = current();
        SettingManager.getInstance().saveReadProgress(bean.getBook_id(), chapter, page.start, page.end);
    }

    private int pageAt(List<PageX> list, int offset) {
        // The last page starting at or before the offset holds it; an offset before every page
        // gives 0.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).start <= offset) {
                return i;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- layout and drawing

    private void readTextStyle() {
        int size = SettingManager.getInstance().getReadFontSize();
        // A size of 0 or below means none was set, and 18sp is used.
        if (size <= 0) {
            size = ScreenUtils.spToPx(18);
        }
        textPaint.setTextSize(size);
        highlightPaint.setTextSize(size);
        // The chapter name is a quarter larger: 48 px text gives a 60 px title.
        titlePaint.setTextSize(size * 1.25f);
    }

    private float lineHeight() {
        return textPaint.getTextSize() * (1f + AppCache.getLineSpace() / 2f);
    }

    private int contentTop() {
        // Page mode keeps 40dp on top for the header and 36dp at the bottom for the footer; scroll
        // mode keeps 8dp each.
        return pageMode ? ScreenUtils.dp2px(40f) : ScreenUtils.dp2px(8f);
    }

    private int contentBottom() {
        return height - (pageMode ? ScreenUtils.dp2px(36f) : ScreenUtils.dp2px(8f));
    }

    private void invalidatePages() {
        for (PageX page : drawn) {
            page.dirty = true;
        }
        // The blank page is marked as well, since it may have no place in drawn.
        blank.dirty = true;
    }

    /**
     * Breaks the chapter into lines that fit the width, two ideographic spaces before every
     * paragraph, the chapter name on top of the first page, and the lines into pages.
     */
    private List<PageX> layout(int chapter, String text) {
        List<PageX> list = new ArrayList<>();
        float contentWidth = width - 2 * padding;
        float top = contentTop();
        float bottom = contentBottom();
        float textSize = textPaint.getTextSize();
        float lineHeight = lineHeight();
        PageX page = new PageX(chapter, KIND_TEXT);
        float y = top;
        String title = chapterName(chapter);
        int i = 0;
        while (i < title.length()) {
            // At least one character per line, so a glyph wider than the line still moves the loop
            // on.
            int n = Math.max(1, titlePaint.breakText(title, i, title.length(), true, contentWidth, null));
            y += titlePaint.getTextSize();
            // Title lines carry start -1, so they count for no position, sentence or highlight.
            page.lines.add(new Line(title.substring(i, i + n), y, -1, 0, true));
            y += titlePaint.getTextSize() * 0.5f;
            i += n;
        }
        // One empty line separates the title from the text.
        y += lineHeight;
        int paragraphStart = 0;
        // <= also takes the text after the last line break; a text of "" still goes through once.
        while (paragraphStart <= text.length()) {
            int paragraphEnd = text.indexOf('\n', paragraphStart);
            if (paragraphEnd < 0) {
                paragraphEnd = text.length();
            }
            int start = paragraphStart;
            int end = paragraphEnd;
            // Leading and trailing blanks are trimmed, and paragraphs of nothing but blanks take
            // no space.
            while (start < end && isBlank(text.charAt(start))) {
                start++;
            }
            while (end > start && isBlank(text.charAt(end - 1))) {
                end--;
            }
            if (start < end) {
                // Offsets in shown are 2 ahead of the text, which the Line start below subtracts.
                String shown = "\u3000\u3000" + text.substring(start, end);
                int k = 0;
                while (k < shown.length()) {
                    int n = Math.max(1, textPaint.breakText(shown, k, shown.length(), true, contentWidth, null));
                    // A page breaks before a line that does not fit, but never while empty, so
                    // every page has a line.
                    if (y + textSize > bottom && !page.lines.isEmpty()) {
                        list.add(page);
                        page = new PageX(chapter, KIND_TEXT);
                        y = top;
                    }
                    y += textSize;
                    // Paragraph at offset 100 whose first line holds 2 indent and 18 text
                    // characters: skip 2, start 100, end 118; the next line starts at 118.
                    int skip = Math.max(0, 2 - k);
                    page.lines.add(new Line(shown.substring(k, k + n), y, start + Math.max(0, k - 2), skip, false));
                    y += lineHeight - textSize;
                    k += n;
                }
                // Paragraphs get an extra half line space between them.
                y += textSize * AppCache.getLineSpace() / 2f;
            }
            paragraphStart = paragraphEnd + 1;
        }
        // The last page is always added, so a chapter always has one page.
        list.add(page);
        for (int p = 0; p < list.size(); p++) {
            PageX item = list.get(p);
            item.position = p;
            item.pageCount = list.size();
            // start is the first text line's start and end the last one's exclusive end.
            item.start = -1;
            for (Line line : item.lines) {
                if (line.start >= 0) {
                    if (item.start < 0) {
                        item.start = line.start;
                    }
                    item.end = line.end();
                }
            }
            if (item.start < 0) {
                // A page with only title lines gets an empty range at the previous page's end, so
                // it has no sentences.
                item.start = p == 0 ? 0 : list.get(p - 1).end;
                item.end = item.start;
            }
        }
        return list;
    }

    private static boolean isBlank(char c) {
        // Also treats the no-break space as blank, which Character.isWhitespace does not.
        return Character.isWhitespace(c) || c == '\u3000' || c == '\u00a0';
    }

    private Bitmap obtainBitmap(PageX owner) {
        // The owner is taken out first so it is never its own eviction and moves to the newest
        // end.
        drawn.remove(owner);
        Bitmap bitmap;
        // With 5 bitmaps held, the oldest page hands its bitmap over and is drawn into another
        // when shown again. All bitmaps are screen-sized, so any can be reused.
        if (drawn.size() >= MAX_BITMAPS) {
            PageX oldest = drawn.removeFirst();
            bitmap = oldest.bitmap;
            oldest.bitmap = null;
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        drawn.addLast(owner);
        return bitmap;
    }

    /**
     * One line of a page: its text, its baseline, and where its text starts in the chapter (-1 for
     * the chapter name). skip is the number of indent characters it begins with.
     */
    private static class Line {
        final String text;
        final float y;
        final int start;
        final int skip;
        final boolean title;

        Line(String text, float y, int start, int skip, boolean title) {
            this.text = text;
            this.y = y;
            this.start = start;
            this.skip = skip;
            this.title = title;
        }

        int end() {
            // Line start 100 with text of 20 characters and skip 2 ends at 118.
            return start + text.length() - skip;
        }
    }

    /**
     * One page: chapter (from 1), its index and the chapter's page count, the text it shows, and
     * its bitmap once drawn.
     */
    public class PageX {
        final int chapterPos;
        final int kind;
        int position = 0;
        int pageCount = 1;
        int start = 0;
        int end = 0;
        final List<Line> lines = new ArrayList<>();
        Bitmap bitmap;
        boolean dirty = true;

        PageX(int chapterPos, int kind) {
            this.chapterPos = chapterPos;
            this.kind = kind;
        }

        public int getChapterPos() {
            return chapterPos;
        }

        public int getPosition() {
            return position;
        }

        public int getPageCount() {
            return pageCount;
        }

        public Bitmap getBitmap() {
            if (bitmap == null) {
                bitmap = obtainBitmap(this);
                // A reused bitmap still holds another page, so it is always redrawn.
                dirty = true;
            } else {
                drawn.remove(this);
                // Moving the page to the newest end keeps it from eviction.
                drawn.addLast(this);
            }
            if (dirty) {
                draw(new Canvas(bitmap));
                dirty = false;
            }
            return bitmap;
        }

        /**
         * [start, end) of every sentence on the page, in the chapter's text.
         */
        List<int[]> sentences() {
            List<int[]> list = new ArrayList<>();
            String text = texts.get(chapterPos);
            // Placeholder pages and pages with an empty range have no sentences.
            if (kind != KIND_TEXT || text == null || end <= start) {
                return list;
            }
            // Matcher offsets are within the page's slice, hence + start.
            Matcher matcher = SENTENCE.matcher(text.substring(start, end));
            while (matcher.find()) {
                // Matches of only whitespace are not spoken.
                if (matcher.group().trim().length() > 0) {
                    list.add(new int[]{start + matcher.start(), start + matcher.end()});
                }
            }
            return list;
        }

        private void draw(Canvas canvas) {
            if (bgBitmap != null) {
                canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), null);
            } else {
                canvas.drawColor(0xFFF5F1E8);
            }
            if (kind == KIND_BLANK) {
                return;
            }
            if (pageMode) {
                drawDecor(canvas);
            }
            // Loading and failed pages show the chapter name and a centred message.
            if (kind != KIND_TEXT) {
                String name = chapterName(chapterPos);
                canvas.drawText(name, padding, contentTop() + titlePaint.getTextSize(), titlePaint);
                String message = kind == KIND_LOADING ? "正在加载…" : "章节加载失败，请点右上角刷新";
                canvas.drawText(message, (width - textPaint.measureText(message)) / 2, height / 2f, textPaint);
                return;
            }
            int[] marked = highlight;
            for (Line line : lines) {
                if (line.title) {
                    canvas.drawText(line.text, padding, line.y, titlePaint);
                } else if (marked != null && chapterPos == chapter && marked[0] < line.end() && marked[1] > line.start) {
                    // Offsets turn into line.text indices by adding the indent: line start 118,
                    // skip 0, sentence [125, 140), line end 138 gives from 7 and to 20.
                    int from = line.skip + Math.max(0, marked[0] - line.start);
                    int to = line.skip + Math.min(line.end(), marked[1]) - line.start;
                    float x = padding;
                    canvas.drawText(line.text, 0, from, x, line.y, textPaint);
                    // Widths are measured with textPaint; the highlight paint has the same size,
                    // so the pieces join up.
                    x += textPaint.measureText(line.text, 0, from);
                    canvas.drawText(line.text, from, to, x, line.y, highlightPaint);
                    x += textPaint.measureText(line.text, from, to);
                    canvas.drawText(line.text, to, line.text.length(), x, line.y, textPaint);
                } else {
                    canvas.drawText(line.text, padding, line.y, textPaint);
                }
            }
        }

        private void drawDecor(Canvas canvas) {
            float top = ScreenUtils.dp2px(24f);
            canvas.drawText(chapterName(chapterPos), padding, top, decorPaint);
            float baseline = height - ScreenUtils.dp2px(14f);
            // battery outline and its level
            int unit = ScreenUtils.dp2px(1f);
            float left = padding;
            float right = left + 20 * unit;
            float bodyTop = baseline - 9 * unit;
            Paint.Style style = decorPaint.getStyle();
            decorPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, bodyTop, right, baseline, decorPaint);
            decorPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(right, bodyTop + 3 * unit, right + 2 * unit, baseline - 3 * unit, decorPaint);
            // Fill is 16dp times the level: batteryUsed 25 gives level 75 and a 12dp fill.
            int level = Math.max(0, Math.min(100, 100 - batteryUsed));
            canvas.drawRect(left + 2 * unit, bodyTop + 2 * unit, left + 2 * unit + (16 * unit) * level / 100f, baseline - 2 * unit, decorPaint);
            decorPaint.setStyle(style);
            // The time is taken at draw time; reloadCurrentPage redraws it.
            String time = new SimpleDateFormat("HH:mm").format(new Date());
            canvas.drawText(time, right + 8 * unit, baseline, decorPaint);
            if (kind == KIND_TEXT) {
                // Page number counts from 1, for example "3/12".
                String page = (position + 1) + "/" + pageCount;
                canvas.drawText(page, width - padding - decorPaint.measureText(page), baseline, decorPaint);
            }
        }
    }
}
