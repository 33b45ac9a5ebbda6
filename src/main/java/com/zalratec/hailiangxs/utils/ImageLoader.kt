package com.zalratec.hailiangxs.utils

/**
 * The screens import the image loader under this name as well.
 */
typealias ImageLoader = ImageUtils.ImageLoader
