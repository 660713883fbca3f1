// Stand-in for DBFlow (not on Maven Central): a model that saves itself through its adapter.
// It holds no state, so a Serializable subclass stays serialisable.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public long insert() { return adapter().insert(this); }

    public boolean delete() { return adapter().delete(this); }

    public boolean exists() { return adapter().exists(this, adapter().getDatabase()); }
}
