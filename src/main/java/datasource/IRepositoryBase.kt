package datasource

/**
 * Common type of the app's local data sources (the My-Apps store).
 */
interface IRepositoryBase
