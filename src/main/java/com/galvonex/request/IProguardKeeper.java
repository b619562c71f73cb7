package com.galvonex.request;

/**
 * Marks a JSON model whose class and field names must be kept by ProGuard, since Gson reads and
 * writes them by name.
 */
public interface IProguardKeeper {
}
