// Stands in for work-runtime's generated WorkSpecDao_Impl, whose relation loaders are private: they
// fill, per work spec id, its tags (fillRelations) and its progress data (fillDetails).
package unnamed;

import java.util.Map;

public interface WorkSpecDao {
    void fillRelations(SqlConnection connection, Map map);

    void fillDetails(SqlConnection connection, Map map);
}
