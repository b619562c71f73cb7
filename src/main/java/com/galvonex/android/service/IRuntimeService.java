package com.galvonex.android.service;

/**
 * The host's runtime service ("runtime"): team/tenant-level parameters.
 */
public interface IRuntimeService {

    /**
     * @return the value of the team parameter {@code key} as an instance of {@code type}
     */
    Object teamParams(String key, Class<?> type);
}
