/*
 * Data for the map house search: a code, a centre point the map can move to, and a list of
 * clustered locations. Each location carries coordinates and display text.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 地图找房的聚合数据
 */
public class FindHouseRessult {

    private String code;
    private Centre centre;
    private List<HouseaddressList> cluster;

    public String getCode() {
        return code;
    }

    public Centre getCentre() {
        return centre;
    }

    public List<HouseaddressList> getCluster() {
        return cluster;
    }

    /**
     * The map centre: latitude and longitude as doubles, plus an integer zoom level.
     */
    public static class Centre {

        private String id;
        private String name;
        private double lat;
        private double lng;
        private int zoom;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getZoom() {
            return zoom;
        }
    }

    /**
     * One cluster entry with a place name, a count, coordinates, an image address and a price; the
     * count and price are stored as strings.
     */
    public static class HouseaddressList {

        private String id;
        private String title;
        private String areaname;
        /**
         * count and utpricenum are text, so they must be parsed before any numeric use.
         */
        private String count;
        private double lat;
        private double lng;
        private String loupanimg;
        private String utpricenum;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAreaname() {
            return areaname;
        }

        public String getCount() {
            return count;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getLoupanimg() {
            return loupanimg;
        }

        public String getUtpricenum() {
            return utpricenum;
        }
    }
}
