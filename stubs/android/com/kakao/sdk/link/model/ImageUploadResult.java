// Stand-in for the Kakao SDK v2 link module (not served here): where an uploaded image can be fetched.
package com.kakao.sdk.link.model;

public class ImageUploadResult {
    private final ImageInfos m_infos;

    public ImageUploadResult(ImageInfos infos) {
        m_infos = infos;
    }

    public ImageInfos getInfos() {
        return m_infos;
    }

    public static class ImageInfos {
        private final ImageInfo m_original;

        public ImageInfos(ImageInfo original) {
            m_original = original;
        }

        public ImageInfo getOriginal() {
            return m_original;
        }
    }

    public static class ImageInfo {
        private final String m_strUrl;

        public ImageInfo(String url) {
            m_strUrl = url;
        }

        public String getUrl() {
            return m_strUrl;
        }
    }
}
