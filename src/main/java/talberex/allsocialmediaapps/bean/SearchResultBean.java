/*
 * Bean filled in place by copy, either from an AppSetChildBean together with its status or from a
 * WebsiteData; both overloads skip null input and return this, so calls can be chained.
 */
package talberex.allsocialmediaapps.bean;

import talberex.allsocialmediaapps.db.bean.WebsiteData;

/**
 * 应用搜索数据bean
 */
public final class SearchResultBean extends AppSetChildBean {
    @Override
    public SearchResultBean copy(AppSetChildBean obj) {
        if (obj != null) {
            super.copy(obj);
            setStatus(obj.getStatus());
        }
        return this;
    }

    @Override
    public SearchResultBean copy(WebsiteData data) {
        if (data != null) {
            super.copy(data);
        }
        return this;
    }
}
