/*
 * Stand-in for the feedback SDK's surveys cache (com.instabug.library.internal.storage.cache),
 * written from its callers in this project. Surveys are kept by id in a memory cache that is
 * filled from the surveys disk cache the first time it is asked for.
 */
package com.instabug.library.internal.storage.cache;

import com.instabug.library.model.Survey;

import java.util.List;

public class SurveysCacheManager {
    static final String SURVEYS_DISK_CACHE = "surveys_disk_cache";
    private static final String SURVEYS_MEMORY_CACHE = "surveys_memory_cache";

    private static final CacheManager.Converter<Long, Survey> BY_ID = new CacheManager.Converter<Long, Survey>() {
        @Override
        public Long convert(Survey survey) {
            return survey.getId();
        }
    };

    @SuppressWarnings("unchecked")
    public static MemoryCache<Long, Survey> getCache() {
        if (!CacheManager.getInstance().hasCache(SURVEYS_MEMORY_CACHE)) {
            CacheManager.getInstance().transferCache(SURVEYS_DISK_CACHE, SURVEYS_MEMORY_CACHE, BY_ID);
        }
        return (MemoryCache<Long, Survey>) CacheManager.getInstance().getCache(SURVEYS_MEMORY_CACHE);
    }

    public static void addSurvey(Survey survey) {
        getCache().put(survey.getId(), survey);
    }

    public static void addSurveys(List<Survey> surveys) {
        for (Survey survey : surveys) {
            addSurvey(survey);
        }
    }

    /**
     * The disk cache is rewritten to hold exactly the surveys of the memory cache.
     */
    @SuppressWarnings("unchecked")
    public static void saveCacheToDisk() {
        CacheManager.getInstance().transferCache(getCache(), CacheManager.getInstance().getCache(SURVEYS_DISK_CACHE), BY_ID);
    }
}
